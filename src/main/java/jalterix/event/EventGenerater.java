/*
 * Builds 496-byte event buffers and hands them to the device's agent through GenerateEvent.
 * generateEvent packs a message and two ints, while genEvtData packs typed values and strings
 * chosen by index from KeywordDataList and also stores a readable text from getDefaultEvtString.
 * Both buffers use the same layout. The HEADER bytes sit at 0, the total length at 12 and the 196
 * offset at 14. An 8-byte header at 196 holds the data length, data offset, index length and index
 * offset. The data starts at 204, and an index text of name:O<offset>L<length>; entries follows
 * it. Any exception is logged and makes the result null.
 */
package jalterix.event;

import jalterix.Device;

import tool.Tool;

public class EventGenerater
{
  /**
   * Width in bytes of each packed int in generateEvent.
   */
  final int INT_BLOCK_SIZE = 4;
  /**
   * Where the 8-byte data header sits; this value is also written at bytes 14..15 to point at it.
   */
  final int OFFSET = 196;
  /**
   * Start of the readable default text in genEvtData; it is cut to at most 100 bytes, so it ends
   * by 196.
   */
  final int OFFSET_Default = 96;
  /**
   * Data area start, right after the 8-byte header at 196.
   */
  final int DATA_OFFSET = 204;
  final byte[] HEADER = { 127, 0, 0, 1 };
  final int DATA_HEADER_LEN = 8;
  private Device device;
  /**
   * Indexed by valNameIdxArr and strNameIdxArr; len is a value's byte width, or -1 for string
   * keywords whose width comes from the string, and type is the format passed to
   * Tool.getParamDatabyType.
   */
  KeywordData[] KeywordDataList = {
    new KeywordData("LDID", 4, "%x"), 
    new KeywordData("PhysChl", 1, "%d"), 
    new KeywordData("TrgID", 2, "%d"), 
    new KeywordData("LBA_H", 4, "%lx"), 
    new KeywordData("LBA", 4, "%08lx"), 
    new KeywordData("PoolID_H", 4, "%x"), 
    new KeywordData("PoolID_L", 4, "%x"), 
    new KeywordData("Name", -1, "%s"), 
    new KeywordData("String", -1, "%s"), 
    new KeywordData("SIName", -1, "%s"), 
    new KeywordData("SIID_H", 4, "%x"), 
    new KeywordData("SIID_L", 4, "%x"), 
    new KeywordData("Exception", -1, "%s"), 
    new KeywordData("ReasonCode", 4, "%d") };

  public EventGenerater(Device device)
  {
    this.device = device;
  }

  /**
   * Data is the message bytes, then LD_id and LD_Version as 4 bytes each. For example, a 10-byte
   * message gives DataLength 18, with LD_id at offset 10 and LD_Version at 14. rearStringArray
   * needs at least three entries, and entries 0..2 are changed in place. Returns null when the
   * event can't be built or sent.
   */
  public byte[] generateEvent(int EvtCode, String EvtMessage, int LD_id, int LD_Version, String[] rearStringArray)  {
	  byte[] EvtBuffer=new byte[496];
	  
	  try {
    int DataLength = EvtMessage.getBytes().length+INT_BLOCK_SIZE+INT_BLOCK_SIZE;
    byte[] DataBuf = new byte[DataLength];
    int pos = 0;
    
    Tool.setValue(DataBuf,EvtMessage.getBytes(), pos,EvtMessage.getBytes().length);
    // Each entry gains an O<offset>L<length> suffix with offsets counted from the data start; the
    // third entry gets no trailing ';'.
    rearStringArray[0] = rearStringArray[0] + ":" + "O" + String.valueOf(0) +
      "L" + String.valueOf(EvtMessage.getBytes().length) + ";";
    pos+=EvtMessage.getBytes().length;
    
    Tool.setValue(DataBuf,LD_id, pos, INT_BLOCK_SIZE);
    rearStringArray[1] = rearStringArray[1] + ":" + "O" + String.valueOf(pos) +
      "L" + String.valueOf(INT_BLOCK_SIZE) + ";";
    pos+=INT_BLOCK_SIZE;
    
    Tool.setValue(DataBuf,LD_Version, pos,INT_BLOCK_SIZE);
    rearStringArray[2] = rearStringArray[2] + ":" + "O" + String.valueOf(pos) +
      "L" + String.valueOf(INT_BLOCK_SIZE);
    
    byte[] Data_Header;
    // The index is written right after the data, so Desc_Off is 204 + DataLength. Nothing caps the
    // data plus index at 496 bytes; anything longer throws, and null is returned.
    byte[] Desc_Buffer = arrToString(rearStringArray).getBytes();
    int Desc_Len = Desc_Buffer.length;
    int Desc_Off = DATA_OFFSET + DataLength;
    Data_Header = dataHeaderCombine(DataLength, DATA_OFFSET, Desc_Len, Desc_Off);
    // Header at 196 holds data length, data offset 204, index length and index offset, two bytes
    // each.
    Tool.setValue(EvtBuffer,Data_Header, OFFSET,8);
    
    Tool.setValue(EvtBuffer,DataBuf,DATA_OFFSET,DataLength);
    Tool.setValue(EvtBuffer,Desc_Buffer,DATA_OFFSET + DataLength,Desc_Len);
    
    // Total counts header, index and data, e.g. a 10-byte message with a 30-byte index gives 8 +
    // 30 + 18 = 56.
    int DATALEN = Data_Header.length + Desc_Len + DataLength;
   
    Tool.setValue(EvtBuffer,HEADER, 0,HEADER.length);
    // Bytes 12..13 hold that total and bytes 14..15 the header offset 196.
    Tool.setValue(EvtBuffer,DATALEN,12, 2);
    Tool.setValue(EvtBuffer,OFFSET, 14, 2);

    // When filling or sending fails, null is returned instead of the buffer.
    this.device.getAgent().GenerateEvent(this.device.deviceID, 1, 1, false, false, EvtCode, EvtBuffer);
    
  } catch (Exception e) {
    Tool.printDebugMsg(e);
    return null;
  }
  return EvtBuffer;
}
  
  /**
   * Packs the four values as 2-byte fields at 0, 2, 4 and 6, in argument order.
   */
  private byte[] dataHeaderCombine(int Data_Len, int Data_Offset, int Desc_Len, int Desc_Off)
  {
    byte[] buf = new byte[DATA_HEADER_LEN];

    Tool.setValue(buf,Data_Len, 0, 2);
    Tool.setValue(buf,Data_Offset, 2, 2);
    Tool.setValue(buf,Desc_Len, 4, 2);
    Tool.setValue(buf,Desc_Off, 6, 2);
    return buf;
  }
  
  /**
   * Joins entries with no separator, so any ';' between them comes from the entries themselves.
   */
  public String arrToString(String[] arr)
  {
    StringBuilder builder = new StringBuilder();
    for (String s : arr) {
      builder.append(s);
    }
    return builder.toString();
  }

  /**
   * One keyword: the name used in #name# placeholders and index entries, its byte width and its
   * format.
   */
  class KeywordData
  {
    String name;
    int len;
    String type;

    public KeywordData(String name, int len, String type)
    {
      this.name = name;
      this.len = len;
      this.type = type;
    }

    public String getName() {
      return this.name;
    }

    public int getLength() {
      return this.len;
    }

    public String getType() {
      return this.type;
    }
  }
  
  /**
   * Turns evtCode into an upper-case hex id, padded to 8 digits only when it has 7, e.g. 0x3100001
   * becomes "03100001", then fills #Name# placeholders in a template. With isNew, the template is
   * the Device.newEventTable entry read as "first|second", each part cut at its first '$';
   * msgformat 0 uses the first, 1 the second, and 2 both joined by '|'. Otherwise getOldEvtString
   * supplies it, and "" is returned when no template applies.
   */
  public String getDefaultEvtString(int evtCode, GenEventDataArr dataArr, boolean isNew, int msgformat) {
	  String GenEvtString = "";
	  String EventIDstring = Integer.toHexString(evtCode).toUpperCase();		
	  if (EventIDstring.length()==7)
			EventIDstring = "0"+EventIDstring;
	  if (isNew) {
		  String newEventString = Device.newEventTable.get(EventIDstring); 
		  // An entry equal to the id itself counts as having no template, and "" is returned.
		  if (!newEventString.equals(EventIDstring))
		  {
			  
			  if (msgformat == 0 || msgformat==2) {
				  String EndUserdefaultString = newEventString.split("\\|")[0].trim();
				  if (!EndUserdefaultString.equals(""))
				  {
					  String[] newEventStringArray = EndUserdefaultString.split("\\$");
			          GenEvtString = newEventStringArray[0];
						            
						for (int i = 0; i < dataArr.ValueArr.length; i++)
						{
							 // Each value is packed into a buffer of its keyword's width,
							 // formatted by the keyword's type, and replaces every #Name#
							 // occurrence.
							 byte [] tempBuf = new byte[KeywordDataList[dataArr.valNameIdxArr[i]].getLength()];
							 Tool.setValue(tempBuf,dataArr.ValueArr[i], 0, KeywordDataList[dataArr.valNameIdxArr[i]].getLength());						 
							 GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.valNameIdxArr[i]].getName() + "#", Tool.getParamDatabyType(KeywordDataList[dataArr.valNameIdxArr[i]].getType(), tempBuf));
						}		
																			
						// String arguments replace their placeholders as they are.
						for (int j = 0; j < dataArr.StringArr.length; j++)
						{
							GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.strNameIdxArr[j]].getName() + "#", dataArr.StringArr[j]);
						}
				  }
			  }
			  

			  if (msgformat == 1 || msgformat==2) {
				  String OEMdefaultString;
				  String[] newEventStringArray;
				  // The second part is used only when splitting on '|' gives exactly two parts.
				  if (newEventString.split("\\|").length==2) {
					  OEMdefaultString = newEventString.split("\\|")[1].trim();
					  
					  if (!OEMdefaultString.equals(""))
					  {
						  newEventStringArray = OEMdefaultString.split("\\$");
						  
						  if (GenEvtString.equals(""))
						  {
								GenEvtString = newEventStringArray[0];
						  }
						  else
						  {
					          // For msgformat 2 the two texts are joined by '|', and this second
					          // pass of replacements covers both.
					          GenEvtString = GenEvtString + "|" +newEventStringArray[0];
						  }
							            
							for (int i = 0; i < dataArr.ValueArr.length; i++)
							{
								 byte [] tempBuf = new byte[KeywordDataList[dataArr.valNameIdxArr[i]].getLength()];
								 Tool.setValue(tempBuf,dataArr.ValueArr[i], 0, KeywordDataList[dataArr.valNameIdxArr[i]].getLength());						 
								 GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.valNameIdxArr[i]].getName() + "#", Tool.getParamDatabyType(KeywordDataList[dataArr.valNameIdxArr[i]].getType(), tempBuf));
							}		
																				
							for (int j = 0; j < dataArr.StringArr.length; j++)
							{
								GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.strNameIdxArr[j]].getName() + "#", dataArr.StringArr[j]);
							}				  
					  }
					  return GenEvtString;
				  }
				  	
			  }

		  }
		  else 
			  return GenEvtString;
	  }
	  else {
		  // Old-style events take their template from the fixed table in getOldEvtString.
		  String defaultString = getOldEvtString(EventIDstring);
		  if (!defaultString.equals(""))
		  {
			  GenEvtString = defaultString;
		        for (int i = 0; i < dataArr.ValueArr.length; i++)
				{
					 byte [] tempBuf = new byte[KeywordDataList[dataArr.valNameIdxArr[i]].getLength()];
					 Tool.setValue(tempBuf,dataArr.ValueArr[i], 0, KeywordDataList[dataArr.valNameIdxArr[i]].getLength());						 
					 GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.valNameIdxArr[i]].getName() + "#", Tool.getParamDatabyType(KeywordDataList[dataArr.valNameIdxArr[i]].getType(), tempBuf));
				}		
			        
				for (int j = 0; j < dataArr.StringArr.length; j++)
				{
					GenEvtString = GenEvtString.replace("#" + KeywordDataList[dataArr.strNameIdxArr[j]].getName() + "#", dataArr.StringArr[j]);
				}
				return GenEvtString;
		  }
	  }
	  return GenEvtString;
  }
  
  /**
   * Packs values first, each at its keyword's width, then strings at their byte length, from 204
   * onward, with index offsets counted from the data start. The old-style default text goes from
   * byte 96, with its length at 8..9 and offset 96 at 10..11. The buffer is sent only when
   * device.isSupportNewEvent is 1, but it is returned either way unless an exception occurs.
   */
  public byte[] genEvtData(int EvtCode, GenEventDataArr dataArr) {
	  String GenEvtString = getDefaultEvtString(EvtCode, dataArr, false,0);
	  
	  int tmp_offset = DATA_OFFSET;
	  int tmp_len, dest_pos = 0;
	  String dest_name;
	  String Desc_string = "";
	  int Data_Len;
	  int Desc_Len;
	  int DATALEN_Default;
	  
	  byte[] destBuf = new byte[496];
	  
	  
	  try {
	  //第一段
	  for (int i = 0; i < dataArr.ValueArr.length; i++)
	  {
	    tmp_len = KeywordDataList[dataArr.valNameIdxArr[i]].getLength();
	    dest_name = KeywordDataList[dataArr.valNameIdxArr[i]].getName();
	    
	    Tool.setValue(destBuf,dataArr.ValueArr[i], tmp_offset, tmp_len);
	    
	    // Example: LDID then TrgID give "LDID:O0L4;TrgID:O4L2;" with data at bytes 204..209.
	    Desc_string = Desc_string + dest_name + ":" + "O" + String.valueOf(dest_pos) + "L" + 
	      String.valueOf(tmp_len) + ";";
	    dest_pos += tmp_len;
	    tmp_offset += tmp_len;
	  }
	  
	  //第二段
	  for (int i = 0; i < dataArr.StringArr.length; i++) {
	    dest_name = KeywordDataList[dataArr.strNameIdxArr[i]].getName();
	   
	    byte[] tempBuf = dataArr.StringArr[i].getBytes();
	    tmp_len = dataArr.StringArr[i].getBytes().length;
	    Desc_string = Desc_string + dest_name + ":" + "O" + String.valueOf(dest_pos) + "L" + 
	      String.valueOf(tmp_len) + ";";
	   
	    Tool.setValue(destBuf,tempBuf,tmp_offset, tmp_len);
	    dest_pos += tmp_len;
	    tmp_offset += tmp_len;
	  }
	  
	  // The header at 196..203 gets the same four fields that dataHeaderCombine builds in
	  // generateEvent.
	  Data_Len = dest_pos;
	  Desc_Len = Desc_string.getBytes().length;
	  Tool.setValue(destBuf,Data_Len, 196, 2);
	  Tool.setValue(destBuf,DATA_OFFSET, 198, 2);
	  Tool.setValue(destBuf,Desc_Len, 200, 2);
	  Tool.setValue(destBuf,DATA_OFFSET + Data_Len, 202, 2);
	  
	  //Default定位
	  DATALEN_Default = GenEvtString.getBytes().length>100?100:GenEvtString.getBytes().length;
	  if (GenEvtString.getBytes().length>100)
	  		Tool.setValue(destBuf,GenEvtString.getBytes(), OFFSET_Default, 100);
	  else
		  	Tool.setValue(destBuf,GenEvtString.getBytes(), OFFSET_Default, GenEvtString.getBytes().length);
	  
	  
	  	  
	  Tool.setValue(destBuf,Desc_string.getBytes(), DATA_OFFSET + Data_Len, Desc_Len);
	  
	  // The total again counts the header, index and data, as in generateEvent.
	  int DATALEN = DATA_HEADER_LEN + Desc_Len + Data_Len;
	  Tool.setValue(destBuf,HEADER, 0, HEADER.length);
	  Tool.setValue(destBuf,DATALEN, 12, 2);
	  Tool.setValue(destBuf,OFFSET, 14, 2);
	  Tool.setValue(destBuf,DATALEN_Default, 8,2);
	  Tool.setValue(destBuf,OFFSET_Default, 10,2);

	  if (device.isSupportNewEvent == 1)
		  this.device.getAgent().GenerateEvent(this.device.deviceID, 1, 1, false, false, EvtCode, destBuf);
	  } catch (Exception e) {
	    Tool.printDebugMsg(e);
	    return null;
	  }
	  
	  return destBuf;
	}
  
  /**
   * Maps four fixed 8-digit ids to templates with #SIID_H##SIID_L# placeholders; any other id
   * gives "", so getDefaultEvtString leaves the text empty.
   */
  public String getOldEvtString(String NewEvtId){
  	String result="";
  	if (NewEvtId.equals("03100001")) { //03100001
  		result="DataService NOTICE - Image( SI ID:#SIID_H##SIID_L# ) Creation Complete.";
  	}else  if (NewEvtId.equals("23100002")) { //23100002
  		result="DataService NOTICE - Image( SI ID:#SIID_H##SIID_L# ) Creation Failed.";
  	}
  	else  if (NewEvtId.equals("03100003")) { //03100003
  		result="DataService NOTICE - Image( SI ID:#SIID_H##SIID_L# ) Deleted Complete.";
  	}
  	else  if (NewEvtId.equals("23100004")) { //23100004
  		result="DataService NOTICE - Image( SI ID:#SIID_H##SIID_L# ) Deleted Failed.";
  	}
	
  	return result;

  }
}
