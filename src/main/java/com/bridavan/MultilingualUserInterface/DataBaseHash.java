/*
 * Parses an in-memory data file from DataBaseBin into lookup tables. The file starts with a length
 * byte and that many version bytes, then a count byte and a run of blocks. Each block holds a key
 * byte, a name-length byte, the name XORed with the key, a 4-byte big-endian body size, and the
 * body. dtcInit walks the blocks to the one named "DTC" and fills dtcHash. textIndexTab walks them
 * to the one named "TEXT" and records each entry's offset, which getTextUsingIndex later decodes
 * from the shared static dataBin.
 */
package com.bridavan.MultilingualUserInterface;

import com.bridavan.comm.DataArray;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class DataBaseHash {
	
	/**
	 * Keyed by the string that DataArray.binaryToCommand makes from the 6 decoded ID bytes; each
	 * value holds the entry's two UTF-8 text fields, in file order.
	 */
	private static HashMap<String,String[]>dtcHash=  new HashMap<String,String[]>();
	private static HashMap<String,String>textHash= new HashMap<String,String>();
	/**
	 * Static and shared by all instances; dtcInit, getBinVersion and textIndexTab reload it, but
	 * getTextUsingIndex only reads it, so one of those must have run first.
	 */
	private static byte[]dataBin;  
	
	private void dtcInit() throws UnsupportedEncodingException
	{   
		dataBin = DataBaseBin.getdataBin();
		String dtcID;
		String temp;
		byte[] sb = new byte[1024];
		byte[]k = new byte[6];
		
		// Skips the length byte and the version bytes, landing on the block-count byte.
		int index = getBinVersion().length() + 1;  
    	int IndexCountNum = 0 ;
    	int current_num = 0;
    	IndexCountNum =(int)dataBin[index];
    	int value = 0;		//用于记录每块的大小
		int count = 0;
		short s_temp;	//对数据进行异或处理得到的结果
		short key;
		
		index++;
    	while(current_num < IndexCountNum)
    	{ 
    	    key  =(short) (dataBin[index++]&0xff); 
    		int block_num = (int)dataBin[index++] & 0xff; 
    		
    		// The name buffer is zeroed for each block so that a shorter name doesn't keep bytes
    		// from a longer one; trim() then strips the trailing NUL characters before the name is
    		// compared.
    		for(int i=0;i<sb.length;i++)
    		{
    			sb[i] = 0;
    		}
    		int temp_index = 0;
    		while(block_num>0)
    		{
    			s_temp = key;   				
    			sb[temp_index] = (byte) ((int)dataBin[index] & 0xff ^ s_temp);    			
    			temp_index++;
    			index++;
    			block_num--;
    			
    		}
    		if(new String(sb).trim().equals("DTC"))
    		{
    			// Steps over the 4-byte size of the DTC block, leaving index on its 2-byte entry
    			// count.
    			index = index + 4;
    			break;
    		}
    		else
    		{
    			value = 0;		//先将value的值赋为0
    			for(int i=0;i<4;i++)
    			{
    				// Big-endian 4-byte size: bytes 00 00 01 2C give (1<<8)+0x2C = 300, and the
    				// next line skips that many body bytes.
    				value = value + (((int)dataBin[index++] & 0xff) << (32 - (i+1)*8));
    				
    			}
    			index = index + value;
    			
    			current_num++;
    			continue;
    		}
    	}
    	
    	// Equality means every block was skipped without finding "DTC", so dtcHash is left
    	// unchanged.
    	if(current_num == IndexCountNum)
    	{
    		//nothing to do
    	}
    	else
    	{
    		count = 0;		//故障码条目数清零
			for(int i=0;i<2;i++)
			{
				count = count + (((int)dataBin[index++] & 0xff) << (16 - (i+1)*8));
			}
    		for(int n=0;n<count;n++)
    		{
        		String []temPname = new String[2];
    			// Each entry has its own XOR key byte, and that key decodes both the ID and the
    			// two text fields.
    			s_temp = (short)(int)(dataBin[index++] & 0xff);
    			
    			for(int i=0;i<6;i++)
    			{
    				k[i] = (byte)(((int)dataBin[index++] & 0xff) ^ s_temp);
    				
    			}
    			value = 0;		
    			for(int i=0;i<2;i++)
    			{
    				value = (((int)dataBin[index++]&0xff) << (16 - (i+1) * 8)) + value;			//用来存储后面一个字段的长度
    			}
    			
    			for(int i=0;i<sb.length;i++)
    			{
    				sb[i] = 0;
    			}
    		
    			byte[] b = new byte[value];
    			int temp_index = 0;
    			while(value > 0)
    			{
    				b[temp_index] = (byte)((int)dataBin[index] & 0xff ^ s_temp);
  
    				temp_index++;
    				index++;
    				value--;
    				
    			}
    			temp = new String(b,"UTF-8");
    			temPname[0] = temp;
    			
    			value = 0;
    			for(int i=0;i<2;i++)
    			{
    				value = ((((int)dataBin[index++]&0xff) << (16 - (i+1) * 8))) + value;				//用来存储后面第二个字段的长度
    			}
    			
    			for(int i=0;i<sb.length;i++)
    			{
    				sb[i] = 0;
    			}
    			temp_index = 0;
    			byte[] b1 = new byte[value];
    			while(value > 0)
    			{
    				b1[temp_index] = (byte) ((int)dataBin[index] & 0xff ^ s_temp);
   
    				temp_index++;
    				index++;
    				value--;
    				
    			}
    			temp = new String(b1,"UTF-8");
    			temPname[1] = temp;
    			// Converts the ID bytes to unsigned shorts for DataArray; an entry whose ID
    			// matches an earlier one replaces it in dtcHash.
    			DataArray da = new DataArray(byteToshort(k), 6);
    			dtcID = da.binaryToCommand();
    			dtcHash.put(dtcID,temPname);
    		}
    	}
	}
	
    /**
     * Masks with 0xff so that bytes above 0x7F become 128–255 rather than negative values.
     */
    public short[] byteToshort(byte[] b) {  
        short[] s = new short[b.length]; 
        for (int i = 0; i < s.length; i++) {  
        	s[i] = (short) (b[i] & 0xff);
        }  
        return s;  
   
    }  
    
	/**
	 * dataBin[0] is the version length; bytes 1 through that length are decoded with the platform
	 * default charset.
	 */
	private String getBinVersion() {
		dataBin = DataBaseBin.getdataBin();
		byte[] b = new byte[dataBin[0]];
		
		for(int i=1;i<dataBin[0]+1;i++)
    	{
			b[i-1] = dataBin[i];
    	}
		
		String sb = new String(b);
		return sb;
	}
	private void dsInit() 
	{

	}
	
	public String getTextHashStr(String text)
	{
		if(textHash.containsKey(text))
		{
			return textHash.get(text);
		}
		else
		{
			return (new String());
		}
	}
	
	private void helpInit() 
	{

	}
	
	/**
	 * Builds the DTC table; it must run before getTextUsingIndex if textIndexTab has not been
	 * called.
	 */
	public void init() throws UnsupportedEncodingException {
		dtcInit();
		dsInit();
		helpInit();
	}
	
	/**
	 * Decodes the TEXT entry that starts at index (an offset from textIndexTab): key byte, 6 ID
	 * bytes, a 2-byte big-endian length, then the XORed UTF-8 text.
	 */
	public String getTextUsingIndex(int index) throws UnsupportedEncodingException
	{
		short s_temp = (short)(int)(dataBin[index++] & 0xff);
		byte[] bd = new byte[6];		//文本的编号
		for(int i=0;i<6;i++)
		{
			bd[i] = (byte)(((int)dataBin[index++] & 0xff) ^ s_temp);
		
		}		
		int Hvalue = 0;
		// For example, length bytes 0x01 0x02 give (1<<8)+2 = 258 text bytes.
		Hvalue = ((((int)dataBin[index++]&0xff) << (16 - (1 * 8)))); 				//用来存储文本的长度
		Hvalue = (((int)dataBin[index++]&0xff)) + Hvalue;
		
		byte []nothing_bd = new byte[Hvalue];
		
		for(int i=0;i<nothing_bd.length;i++)
		{
			nothing_bd[i] = (byte)(((int)dataBin[index++]&0xff) ^ s_temp);			//用来存储文本信息
		}
		
		return new String(nothing_bd,"UTF-8");
	}
	
	/**
	 * Maps each text ID to its entry's start offset, suitable for getTextUsingIndex; the map is
	 * empty when the data file has no TEXT block.
	 */
	public HashMap<String,Integer> textIndexTab()
	{
		dataBin = DataBaseBin.getdataBin();
		HashMap<String,Integer>textIndexHash = new HashMap<String,Integer>();
		byte[]k = new byte[1024];
		byte[] sb = new byte[1024];
		short key;

		short s_temp;	//对数据进行异或处理得到的结果

		int value = 0;		//用于记录每块的大小
		
		int index = getBinVersion().length() + 1;			//索引开始的位置
    	int IndexCountNum = 0 ;
    	int current_num = 0;
    	IndexCountNum =(int)dataBin[index];
    	
    	
		index++;
    	while(current_num < IndexCountNum)
    	{ 
    		key  =(short) (dataBin[index++]&0xff);
    		int block_num = (int)dataBin[index++] & 0xff;

    		for(int i=0;i<sb.length;i++)
    		{
    			sb[i] = 0;
    		}
    		int temp_index = 0;
    		while(block_num>0)
    		{
    			s_temp = key;
    			sb[temp_index] = (byte) ((int)dataBin[index] & 0xff ^ s_temp);
    
    			temp_index++;
    			index++;
    			block_num--;
    			
    		}
    		// Same block walk as dtcInit, but it looks for the block named "TEXT".
    		if(new String(sb).trim().equals("TEXT"))
    		{
    			index = index + 4;
    			break;
    		}
    		else
    		{
    			value = 0;		//先将value的值赋为0
    			for(int i=0;i<4;i++)
    			{
    				value = value + (((int)dataBin[index++] & 0xff) << (32 - (i+1)*8));
    				
    			}
    			index = index + value;

    			current_num++;
    			continue;				//跳过此次循环
    		}
    	}
    	
    	// No TEXT block was found, so an empty map is returned.
    	if(current_num == IndexCountNum)
    	{
    		return textIndexHash;
    	}
    	
		int count = 0;		//文本条目数
		for(int i=0;i<2;i++)
		{
			count = count + (((int)dataBin[index++] & 0xff) << (16 - (i+1)*8));
		}
    	for(int n=0;n<count;n++)
    	{
    		// The offset of the key byte is what gets recorded, because getTextUsingIndex starts
    		// reading there.
    		int start = index;		//本条文本的起始位置
    		key  =(short) (dataBin[index++]&0xff);
    		int block_num = 6;

    		int temp_index = 0;
    		while(block_num>0)
    		{		
    			k[temp_index] = (byte) ((int)dataBin[index] & 0xff ^ key);
    			temp_index++;
    			index++;
    			block_num--;	
    		}
    		
    		value = 0;
			for(int i=0;i<2;i++)
			{
				value =(((int)dataBin[index++]&0xff) << (16 - (i+1) * 8)) + value;

			}
				
			DataArray ed = new DataArray(byteToshort(k),6);
			
			textIndexHash.put(ed.binaryToCommand(), start);

    		// Only the ID is decoded here; the text is skipped using its length, and this keeps
    		// index on the next entry.
    		index = index + value;
    	}
    	return textIndexHash;
	}
}
