/*
 * Holds the current OBD session objects in one instance reached through getInstance: connector,
 * protocol, function, commbox, protocol type and serial number. Each of these is null (or zero)
 * until a setter stores it. The static constants number the connection modes 0–3 and the hardware
 * types 10–50.
 */
package com.eldatro.config;

import com.bridavan.chemi.function.Function;
import com.bridavan.chemi.function.FunctionMi;
import com.bridavan.comm.BaseCommbox;
import com.bridavan.connect.type.Connector;
import com.bridavan.protocol.Protocol;

public class OBDConfig {
    /**
     * 蓝牙模式
     */
    public static final int BLUETOOTH_MFI = 0;
    /**
     * WIFI模式
     */
    public static final int WIFI = 1;
    /**
     * 模拟模式
     */
    public static final int DEMO = 2;
    /**
     * BLE模式
     */
    public static final int BLUETOOTH4 = 3;
    /**
     * MFi通信盒
     */
    public static final int IOBD2 = 10;
    
    /**
     * ELM327通信盒
     */
    public static final int ELM327 = 20;
    
    /**
     * 检测宝
     */
    public static final int IOBD2_MI = 30;
    /**
     * 检测宝, PRO
     */
    public static final int IOBD2_PRO = 40;
    
	/**
	 * 检测宝MINI，日本OEM。
	 */
    public static final int IOBD2_MINI_JAPAN = 50;
    
    /**
     * Static rather than per-instance; it stays IOBD2 until code assigns another hardware
     * constant.
     */
    public static int hwType = IOBD2;

    private Connector connector;
    private Protocol protocol;
    private Function function;
    private BaseCommbox commbox;
    private int protocolType;

    public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

    /**
     * Name of the SharedPreferences file; the next constant is the key used in it for the
     * Bluetooth LE device address.
     */
    public static final String EXTRA_SHARED_PREFERENCE_NAME = "config";
    
    public static final String EXTRA_BLE_DEVICE_ADDRESS_KEY ="extar_ble_device_address_key"  ;
	
    private static OBDConfig config;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static OBDConfig getInstance(){
        if(config == null) {
            config = new OBDConfig();
        }
        return config;
    }

	public void setSn(String sn)
	{
    	this.sn = sn;
    }
    
	public String getSn(){
    	return this.sn;
    }
    
    private String sn;
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private OBDConfig() {
    }

    public Connector getConnector() {
        return connector;
    }

    /**
     * The link that Commbox's Bluetooth LE path writes to and reads from.
     */
    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Function getFunction() {
        return function;
    }

    public BaseCommbox getCommbox(){
        return commbox;
    }

    /**
     * Returns this so that further calls can be chained onto the setter.
     */
    public OBDConfig setCommbox(BaseCommbox commbox){
        this.commbox = commbox;
        return this;
    }

    public void setFunction(Function function) {
        this.function = function;
    }
}
