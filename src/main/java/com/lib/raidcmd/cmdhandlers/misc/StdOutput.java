/*
 * Collects one command's result (a title, a layout type, a return code, message keys with their
 * parameters, and column headers with rows of values) and renders it as text or JSON. Callers fill
 * it through a setValues overload, or through a getOutput overload that replaces the code or
 * messages, and then call getOutput. That method drops parenthesised hidden columns unless the
 * authority prints ids. It then either returns the JSON form or lays out a list or padded table,
 * followed by the localized result line and return code. Fields persist between calls, so values
 * from an earlier setValues carry into later output unless replaced.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.QuickFunc;

import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StdOutput {

	final public static int TYPE_LIST = 1;
	final public static int TYPE_TABLE = 2;
	
	/**
	 * DESC_ONLY prints only the message texts and NON prints no result line. getResultString maps
	 * each other code to a message key and a hex code equal to its value, e.g. 10 gives 0x000a and
	 * 32 gives 0x0020.
	 */
	final public static int RESULT_DESC_ONLY = -2;
	final public static int RESULT_NON = -1;
	final public static int RESULT_SUCCESSFUL = 0;
	final public static int RESULT_FAILED = 1;
	final public static int RESULT_INCOMPLETE = 2;
	final public static int RESULT_NO_REQUIRED_PARM = 3;
	final public static int RESULT_UNKNOWN_PARAM = 4;
	final public static int RESULT_INVALID_PARAM = 5;
	final public static int RESULT_UNKNOWN_CMD = 6;
	final public static int RESULT_DEV_NONE = 7;
	final public static int RESULT_DEV_NO_SELECTION = 8;
	final public static int RESULT_DEV_NOT_CONNECTED = 9;
	final public static int RESULT_DEV_AUTH_FAILED = 10;
	final public static int RESULT_NOT_EXIST = 11;
	final public static int RESULT_DEV_NOT_SELECTED = 12;
	final public static int RESULT_DEV_LOCK_FAILED = 13;
	final public static int RESULT_NOT_SUPPORT = 14;
	final public static int RESULT_INVALID_STATUS = 15;
	final public static int RESULT_IN_PROGRESS = 16;
	final public static int RESULT_USER_ABORTED = 17;
	final public static int RESULT_FILE_OPEN_FAILED = 18;
	final public static int RESULT_INVALID_TARGET = 19;
	final public static int RESULT_INVALID_CONFIG = 20;
	final public static int RESULT_FIRMWARE_EXCEPTION = 21;
	final public static int RESULT_LICENSE_INVALID = 32;
	final public static int RESULT_LICENSE_EXPIRED = 33;
	final public static int RESULT_LICENSE_EXCEEDED = 34;
	
	
	/**
	 * -1 matches neither TYPE_LIST nor TYPE_TABLE, so no rows are printed until a type is set.
	 */
	int type = -1;
	String title;
	/**
	 * Headers for the columns; each valueList entry is one row whose j-th value sits under the
	 * j-th header.
	 */
	ArrayList itemList;
	ArrayList[] valueList;
	RaidCmd raidcmd;
	int retCode;
	/**
	 * params and desc are parallel: params.get(i) fills the property text looked up for
	 * desc.get(i).
	 */
	ArrayList <String[]> params;
	ArrayList <String> desc;
	
	public StdOutput(RaidCmd raidcmd){
		this.raidcmd = raidcmd;
	}
	
	/**
	 * Splits desc on commas into separate message keys, each paired with the same param array. For
	 * example, "a,b" with {"x"} gives keys [a, b] and params [{"x"}, {"x"}]. An empty desc still
	 * yields one empty key, which getJSONOutput replaces with the general result key.
	 */
	public void setValues(String title,int type,int retCode,String desc,String[] param,ArrayList itemList,ArrayList[] valueList){
		this.title = title;
		this.type = type;
		this.retCode = retCode;
		ArrayList <String> keyList = new ArrayList <String> ();
		ArrayList <String[]> paramList = new ArrayList <String[]> ();
		for(String de: desc.split("[,]")){
			keyList.add(de);
			paramList.add(param);
		}
		this.desc = keyList;
		this.params = paramList;
		
		this.itemList = itemList;
		this.valueList = valueList;		
	}
	
	/**
	 * Stores the given lists without copying; desc and param must have the same length because
	 * both are indexed together.
	 */
	public void setValues(String title,int type,int retCode,ArrayList <String> desc,ArrayList <String[]> param,ArrayList itemList,ArrayList[] valueList){
		this.title = title;
		this.type = type;
		this.retCode = retCode;
		this.desc = desc;
		this.params = param;
		this.itemList = itemList;
		this.valueList = valueList;		
	}
	
	public String getTitle(){ return title; }
	public int getType(){ return type; }
	public int getRetCode(){ return retCode; }
	/**
	 * Joins the formatted messages with CRLF. A message whose lookup or formatting throws adds
	 * nothing, but its separator stays, so keys A, B (failing), C give "A\r\n\r\nC".
	 */
	public String getDesc(){ 
		String ret = "";
		for(int i=0;i<desc.size();i++){
			if(i>0){
				ret += "\r\n";
			}
			try{
				ret += QuickFunc.parseLangParams(raidcmd.getProperty(desc.get(i)),params.get(i));
			}catch(Exception ex){
			}
		}
		return ret;
	}
	public ArrayList getItemList(){ return itemList; }
	public ArrayList[] getValueList(){ return valueList; }
	
	/**
	 * The new title stays set for later calls.
	 */
	public String getOutput(String title){
		this.title = title;
		return getOutput();
	}
	
	public String getOutput(int retCode){
		this.retCode = retCode;
		return getOutput();
	}
	
	/**
	 * Replaces every earlier message with this single key and its params.
	 */
	public String getOutput(int retCode,String desc,String[] param){
		this.retCode = retCode;
		ArrayList <String> keyList = new ArrayList <String> ();
		ArrayList <String[]> paramList = new ArrayList <String[]> ();
		keyList.add(desc);
		paramList.add(param);
		this.desc = keyList;
		this.params = paramList;
		return getOutput();
	}

	// Items wrapped in parentheses are hidden columns; drop them together with their values.
	private void removeHiddenItem(){
		// Every row is assumed to have one value per item; removing index i from a shorter row
		// would throw. Null rows, which the output loops skip, are skipped here too.
		if(valueList==null || itemList==null || valueList.length==0 || itemList.size()==0 ){
			return;
		}
		// Walks from the last index down so removals don't shift indexes still to visit: [A, (B),
		// (C)] removes C at 2, then B at 1.
		for(int i=itemList.size()-1;i>=0;i--){
			String item = (String) itemList.get(i);
			if(item.startsWith("(") && item.endsWith(")")){
				itemList.remove(i);
				for(int j=0;j<valueList.length;j++){
					ArrayList value = valueList[j];
					if(value!=null){
						value.remove(i);
					}
				}
			}
		}		
	}

	/**
	 * Builds {"data": [...], "returnCode": [...]}: each non-null row becomes an object keyed by
	 * header with trimmed value strings. Unlike the text layout, empty and "--" values are not
	 * replaced by "---".
	 */
	public JSONObject getJSONOutput(){
		JSONArray result = new JSONArray();
		JSONObject ret = null;
		if(valueList!=null && itemList!=null && valueList.length!=0 && itemList.size()!=0){
			for(int i=0;i<valueList.length;i++){
				if(valueList[i]!=null){
					JSONObject obj = new JSONObject();
					for(int j=0;j<valueList[i].size();j++){
						String val = valueList[i].get(j).toString().trim();
						try {
							// A JSONException drops only this field; the rest of the row is kept.
							obj.put((String) itemList.get(j), val);
						} catch (JSONException e) {
						}
					}
					result.put(obj);
				}
			}
		}
		ret = new JSONObject();
		try {
			ret.put("data", result);
			
			JSONArray codeList = new JSONArray();
			for(int i=0;i<desc.size();i++){
				JSONObject code = new JSONObject();
				String[] generalResult = getResultString();
				String generalKey = generalResult[0];
				String generalCode = generalResult[1];
				String msg = desc.get(i);
				// An empty key falls back to the general result key, e.g. RESULT_FAILED gives
				// message "general_output_failed".
				if("".equals(msg)){
					msg = generalKey; 
				}
				String errorcode = raidcmd.getErrorCodeProperty(msg);
				// With no mapped error code, the general hex code gets "ffff" appended, e.g.
				// 0x0001ffff, or just "ffff" for RESULT_NON.
				if("".equals(errorcode)){
					errorcode = generalCode + "ffff";
				}
				code.put("message", msg);
				code.put("code", errorcode);
				// Null params become an empty array so every entry has a "params" list.
				JSONArray param = params.get(i)==null?new JSONArray():new JSONArray(Arrays.asList(params.get(i)));
				code.put("params", param);
				codeList.put(code);
			}			
			ret.put("returnCode", codeList);
		} catch (JSONException e1) {
		}
		return ret;
	}
	
	public String getOutput(){
		
		StringBuffer out = new StringBuffer();

		// title must be non-null; an empty title prints no header line.
		out.append( (title.length()!=0)? title + "\r\n":"" );

		// Runs before the JSON branch, so hidden columns vanish from JSON too. It edits itemList
		// and the rows themselves, so the caller's lists lose those columns.
		if( !raidcmd.getAuthority().isPrintId() ){
			removeHiddenItem();
		}
		
		// JSON mode returns here, discarding the title already appended and the text result line.
		if( raidcmd.getAuthority().isJSONMode() ){
			return getJSONOutput().toString();			
		}
		
		if(valueList!=null && itemList!=null && valueList.length!=0 && itemList.size()!=0){
			switch(type){
			case TYPE_LIST:
				for(int i=0;i<valueList.length;i++){
					if(valueList[i]!=null){
						for(int j=0;j<valueList[i].size();j++){
							// Empty or "--" values print as "---"; trimming happens after that
							// test, so a value of only spaces prints blank.
							String val = (valueList[i].get(j).toString().equals("") || valueList[i].get(j).toString().equals("--"))?"---":valueList[i].get(j).toString();
							val = val.trim();
							out.append(getBlockByCnt(1) + itemList.get(j) + ": " + val + "\r\n");
						}				
						// Blank line between rows, none after the last array slot.
						if(i!=valueList.length-1){
							out.append("\r\n");
						}						
					}
				}		
				break;
			case TYPE_TABLE:
				int totalLineLen = 0;
				out.append( getBlockByCnt(1) );
				for(int i=0;i<itemList.size();i++){
					// A header at least as wide as its column gets two spaces; otherwise it is
					// padded to the column width plus two. For example, header "Name" (4) with a
					// widest value of 9 gets 9-4+2 = 7 spaces.
					out.append( itemList.get(i) + getBlockByCnt((getColBlockSizeByValue( itemList.get(i).toString(),i )>=0)? 2:(( getMaxColLengthByIndex(i)-itemList.get(i).toString().length() )+2) ) );
					// The ruler is each column width plus two, summed: widths 9 and 5 give 18
					// dashes.
					totalLineLen += getMaxColLengthByIndex(i) + 2;
				}
				if(itemList.size()>0){
					out.append("\r\n");
				}				
				out.append(getLineByCnt(totalLineLen));
				out.append("\r\n");
				for(int i=0;i<valueList.length;i++){
					if(valueList[i]!=null){
						for(int j=0;j<valueList[i].size();j++){
							String val = (valueList[i].get(j).toString().equals("") || valueList[i].get(j).toString().equals("--"))?"---":valueList[i].get(j).toString();
							val = val.trim();
							if(j==0){
								out.append( getBlockByCnt(1) );
							}
							// Values use the same padding rule as headers, so columns line up
							// under the header row.
							out.append( val + getBlockByCnt((getColBlockSizeByValue( val,j )>=0)? 2:(( getMaxColLengthByIndex(j)-val.length() )+2) ) );
						}
						out.append("\r\n");
					}
				}		
				break;
			}
			// Blank line separates the data block from the result lines.
			out.append("\r\n");			
		}
		
		// Other codes print "<cli label>: <result text>[: messages]" and then "<return label>:
		// <hex code>".
		if(retCode==StdOutput.RESULT_DESC_ONLY){
			out.append( getDesc() );
		}else if(retCode!=StdOutput.RESULT_NON){
			out.append( raidcmd.getProperty("general_output_cli") + ": " + raidcmd.getProperty(getResultString()[0]) + ((getDesc().length()!=0)?": " + getDesc():"")  +"\r\n");
			out.append( raidcmd.getProperty("general_output_return") + ": " + getResultString()[1]  );
		}
		
		return out.toString();
	}
	
	/**
	 * Same list and table layout as getOutput, but with LF line endings and no hidden-column
	 * removal, JSON branch, result line or empty-list guard.
	 */
	public String getResult(){
		String out = "";
	
		out += (title.length()!=0)? title + "\n":"";

		if(valueList!=null && itemList!=null){
			switch(type){
			case TYPE_LIST:
				for(int i=0;i<valueList.length;i++){
					if(valueList[i]!=null){
						for(int j=0;j<valueList[i].size();j++){
							String val = (valueList[i].get(j).toString().equals("") || valueList[i].get(j).toString().equals("--"))?"---":valueList[i].get(j).toString();
							val = val.trim();
							out += getBlockByCnt(1) + itemList.get(j) + ": " + val + "\n";
						}				
						if(i!=valueList.length-1){
							out += "\n";
						}						
					}
				}		
				break;
			case TYPE_TABLE:
				int totalLineLen = 0;
				out += getBlockByCnt(1);
				for(int i=0;i<itemList.size();i++){
					out += itemList.get(i) + getBlockByCnt((getColBlockSizeByValue( itemList.get(i).toString(),i )>=0)? 2:(( getMaxColLengthByIndex(i)-itemList.get(i).toString().length() )+2) );
					totalLineLen += getMaxColLengthByIndex(i) + 2;
				}
				out += "\n";
				out += getLineByCnt(totalLineLen);
				out += "\n";
				for(int i=0;i<valueList.length;i++){
					if(valueList[i]!=null){
						for(int j=0;j<valueList[i].size();j++){
							String val = (valueList[i].get(j).toString().equals("") || valueList[i].get(j).toString().equals("--"))?"---":valueList[i].get(j).toString();
							val = val.trim();
							if(j==0){
								out += getBlockByCnt(1);
							}
							out += val + getBlockByCnt((getColBlockSizeByValue( val,j )>=0)? 2:(( getMaxColLengthByIndex(j)-val.length() )+2) );
						}
						out += "\n";
					}
				}		
				break;
			}
		}		
		
		return out;
	}	
	
	/**
	 * Zero or positive when the value is at least as wide as the column's widest entry.
	 */
	private int getColBlockSizeByValue(String value,int index){
		return value.length() - getMaxColLengthByIndex(index);
	}
	
	/**
	 * Widest string in the column across the header and every non-null row. Each non-null row must
	 * have an entry at index.
	 */
	private int getMaxColLengthByIndex(int index){
		int tmp = 0;
		for(int i=0;i<valueList.length;i++){
			if(valueList[i]!=null && valueList[i].get(index).toString().length() > tmp){
				tmp = valueList[i].get(index).toString().length();
			}
		}
		if(itemList.get(index).toString().length() > tmp){
			tmp = itemList.get(index).toString().length();
		}		
		return tmp;
	}
	
	/**
	 * A count of zero or less gives an empty string.
	 */
	private String getBlockByCnt(int cnt){
		String ret="";
		for(int i=0;i<cnt;i++){
			ret += " ";
		}
		return ret;
	}

	private String getLineByCnt(int cnt){
		String ret="";
		for(int i=0;i<cnt;i++){
			ret += "-";
		}
		return ret;
	}
	
	/**
	 * Returns {message key, hex code}. DESC_ONLY and NON give empty strings, and an unlisted code
	 * leaves both entries null.
	 */
	private String[] getResultString(){
		String[] ret = new String[2];
		switch(retCode){
		case StdOutput.RESULT_DESC_ONLY:
			ret[0] = "";
			ret[1] = "";
			break;			
		case StdOutput.RESULT_NON:
			ret[0] = "";
			ret[1] = "";
			break;
		case StdOutput.RESULT_SUCCESSFUL:
			ret[0] = "general_output_successful";
			ret[1] = "0x0000";
			break;
		case StdOutput.RESULT_FAILED:
			ret[0] = "general_output_failed";
			ret[1] = "0x0001";
			break;
		case StdOutput.RESULT_INCOMPLETE:
			ret[0] = "general_output_incomplete_cmd";
			ret[1] = "0x0002";
			break;
		case StdOutput.RESULT_NO_REQUIRED_PARM:
			ret[0] = "general_output_no_req_param";
			ret[1] = "0x0003";
			break;
		case StdOutput.RESULT_UNKNOWN_PARAM:
			ret[0] = "general_output_unknow_param";
			ret[1] = "0x0004";
			break;
		case StdOutput.RESULT_INVALID_PARAM:
			ret[0] = "general_output_invalid_param";
			ret[1] = "0x0005";
			break;
		case StdOutput.RESULT_UNKNOWN_CMD:
			ret[0] = "general_output_unknown_cmd";
			ret[1] = "0x0006";		
			break;
		case StdOutput.RESULT_DEV_NONE:
			ret[0] = "general_output_no_dev";
			ret[1] = "0x0007";
			break;
		case StdOutput.RESULT_DEV_NO_SELECTION:
			ret[0] = "command_connect_no_array";
			ret[1] = "0x0008";
			break;
		case StdOutput.RESULT_DEV_NOT_CONNECTED:
			ret[0] = "general_output_not_connected";
			ret[1] = "0x0009";
			break;
		case StdOutput.RESULT_DEV_AUTH_FAILED:
			ret[0] = "general_output_auth_failed";
			ret[1] = "0x000a";
			break;
		case StdOutput.RESULT_NOT_EXIST:
			ret[0] = "general_output_not_exist";
			ret[1] = "0x000b";
			break;
		case StdOutput.RESULT_DEV_NOT_SELECTED:
			ret[0] = "general_no_selected_dev";
			ret[1] = "0x000c";
			break;
		case StdOutput.RESULT_DEV_LOCK_FAILED:
			ret[0] = "general_output_lock_dev_failed";
			ret[1] = "0x000d";		
			break;
		case StdOutput.RESULT_NOT_SUPPORT:
			ret[0] = "general_output_sys_not_support";
			ret[1] = "0x000e";		
			break;
		case StdOutput.RESULT_INVALID_STATUS:
			ret[0] = "general_output_invalid_status";
			ret[1] = "0x000f";		
			break;
		case StdOutput.RESULT_IN_PROGRESS:
			ret[0] = "general_output_op_in_progress";
			ret[1] = "0x0010";		
			break;
		case StdOutput.RESULT_USER_ABORTED:
			ret[0] = "general_output_user_aborted";
			ret[1] = "0x0011";		
			break;
		case StdOutput.RESULT_FILE_OPEN_FAILED:
			ret[0] = "general_output_open_file_failed";
			ret[1] = "0x0012";		
			break;
		case StdOutput.RESULT_INVALID_TARGET:
			ret[0] = "general_output_invalid_target";
			ret[1] = "0x0013";		
			break;
		case StdOutput.RESULT_INVALID_CONFIG:
			ret[0] = "general_output_invalid_config";
			ret[1] = "0x0014";		
			break;
		case StdOutput.RESULT_FIRMWARE_EXCEPTION:
			ret[0] = "general_output_firmware_exception";
			ret[1] = "0x0015";		
			break;
		case StdOutput.RESULT_LICENSE_INVALID:
			ret[0] = "general_output_license_invalid";
			ret[1] = "0x0020";		
			break;
		case StdOutput.RESULT_LICENSE_EXPIRED:
			ret[0] = "general_output_license_expired";
			ret[1] = "0x0021";		
			break;
		case StdOutput.RESULT_LICENSE_EXCEEDED:
			ret[0] = "general_output_license_exceeded";
			ret[1] = "0x0022";		
			break;

		}
		return ret;
	}

}
