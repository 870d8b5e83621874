/*
 * Bundles one DataArray named ecu with one Frame named dataStreams. The setters store the given
 * references without copying them, and the getters return them, null until set.
 */
package com.bridavan.entity;

import com.bridavan.comm.DataArray;
import com.bridavan.comm.Frame;

public class Honda {
   private DataArray ecu;
   private Frame dataStreams;
   
   public DataArray getEcu(){
        return ecu;
    }
    public void setEcu( DataArray ecu){
        this.ecu = ecu ;
    }
  public  Frame getDataStreams(){
        return dataStreams;
    }
    public void setDataStreams(Frame dataStreams){
        this.dataStreams = dataStreams ;
    }

 
}
