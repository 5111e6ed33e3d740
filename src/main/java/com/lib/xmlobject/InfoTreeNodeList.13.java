package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LunPackage;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import ndmp.data.Schedule;
import veltevan.DummyWWName;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Tool;

public class InfoTreeNodeList implements SetTextCall{

	// 可以不用MF对象，使用虚拟模式
	
	MainFrame mainFrame = null;
	Device device = null;
	Properties property = null;
    
	JOptionPanel msg;
	
	jalterix.xmlconfig.CfgInfoObject cfgObj;

	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode remoteMediaExtentNode;
	DefaultMutableTreeNode lunSettingNode;
	DefaultMutableTreeNode wwnAliasSettingNode;
	
    /**
     * Rebuilds the remote media extent subtree. Each entry is a volume id node in upper-case hex,
     * with a device id child and, on iSCSI only, an IP child that is "" when the address is null.
     */
    public void setRemoteMediaExtentNodeData()
    {
    	remoteMediaExtentNode.removeAllChildren();
    	
    	ArrayList hostInfos = device.dataManager.getEIObjects(43);
    	Iterator i = hostInfos.iterator();
    	while (i.hasNext()) {
    		ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
    		
    		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_MediaExtentVolumeId")+":",
			        		Long.toHexString(extHostInfo.getMediaExtentVolumeId()).toUpperCase(),
			        		"XML_TAG_Remote_ME_MediaExtentVolumeId");
    		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    		remoteMediaExtentNode.add(node);
    		// Add device id 
    		cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_DeviceId")+":",
			        		String.valueOf(extHostInfo.getHI_subsystemUid()),
			        		"XML_TAG_Remote_ME_DeviceId");
    		DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);    		
    		node.add(child);
    		
    		if (device.isISCSI())
    		{
    			// Add the ip address
    			cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			        		getProperty("Remote_ME_IPAddress")+":",
			        		extHostInfo.getIP_ipAddress() != null ? Tool.getIPString(extHostInfo.getIP_ipAddress(),0):"",
			        		"XML_TAG_Remote_ME_IPAddress");
    			child = new DefaultMutableTreeNode(cfgObj);
    			node.add(child);			
    		}
    		
    	}    	
    }
    
    /*****************************************************************************
	  * XML to Remote Media Extented
	  * @param mediaExtentRoots
	  *****************************************************************************/
	private int RemoteMediaExtentParser(NodeList mediaExtentRoots)
	{
		// Applies remote media extent settings. The device is the main frame's current device when
		// one exists, otherwise the field. The shown code always returns 0.
		int retCode = 0;
		Device device = null;
		 
		String mediaExtentVolumeId = "";
		String deviceId = "";
		String ipAddress = "";
		
		if ( mainFrame != null )
		{
			device = mainFrame.getCurrentDevice().realDevice; 
		}else
		{
			device = this.device;
		}
		
		try {
			// A failure here is ignored, so parsing goes on with whatever data the device already
			// holds.
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}
		
		ArrayList hostInfos = device.dataManager.getEIObjects(43);
		
		for(int i=0; i<mediaExtentRoots.getLength(); i++) {
			Node root = (Node)mediaExtentRoots.item(i);

			Node child = root.getFirstChild();
			while (child != null) {

				// Reset for each child so values from a previous element never carry over.
				mediaExtentVolumeId = "";
				deviceId = "";
				ipAddress = "";
				
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Remote_ME_MediaExtentVolumeId"))) {
					// The volume id is read from the first attribute, which matches the
					// attrib="..." the writer puts on elements that have children.
					mediaExtentVolumeId = child.getAttributes().item(0).getNodeValue();

					Node nchild = child.getFirstChild();
					while (nchild != null) {
						if ( nchild.getNodeName().equals(getSets("XML_TAG_Remote_ME_DeviceId")))
						{
							if ( nchild.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
								deviceId = nchild.getFirstChild().getNodeValue();
							}
						}else if ( nchild.getNodeName().equals(getSets("XML_TAG_Remote_ME_IPAddress")))
                        {
                        	if ( nchild.getFirstChild().getNodeType() == Node.TEXT_NODE)
							{
                        		ipAddress = nchild.getFirstChild().getNodeValue();
							}
                        }
                        nchild = nchild.getNextSibling();						
					}

					// 判断 device id是否存在 先从虚拟卷中查找  再从卷中查找
					MediaExtentId meId;
					ArrayList meIds;
					int ldId = 0;
					long batId = 0 ;
					try 
					{
						// Both ids are parsed as hex from the same string. If parsing fails, both
						// stay 0. A value above 7FFFFFFF, e.g. "80000000", sets batId to
						// 0x80000000, then Integer.parseInt throws, so ldId stays 0.
						batId = Long.parseLong(mediaExtentVolumeId,16);
						ldId = Integer.parseInt(mediaExtentVolumeId,16);
					}catch (Exception e)
					{
					}					
					// Settings apply only to a volume that exists as a virtual volume or a logical
					// drive.
					if ( device.getVirtualVolObject (batId) != null || device.getLDObject(ldId)!=null )
					{
						boolean bAssigned = false;
						Iterator j = hostInfos.iterator();
				    	while (j.hasNext()) {
				    		ExtendedHostInfo extHostInfo = (ExtendedHostInfo)j.next();
				    		// The writer stores the id as upper-case hex and toHexString gives
				    		// lower case, so the match must ignore case.
				    		if ( mediaExtentVolumeId.equalsIgnoreCase(Long.toHexString(extHostInfo.getMediaExtentVolumeId())))
				    		{
				    			bAssigned = true;				    			
				    			break;
				    		}				    		
				    	}
						
						// Volumes that already have extended host info are left untouched, so the
						// file never overwrites an existing assignment.
						if ( !bAssigned )
						{
							try 
							{
								meIds = device.dataManager.getEIObjects(42);
								Iterator list = meIds.iterator();
								while(list.hasNext()) 
								{
									meId = (MediaExtentId)list.next();
									// Every MediaExtentId with this volume id is updated. An empty
									// or non-numeric device id makes Integer.valueOf throw, which
									// is caught below and skips the remaining ids for this volume.
									if ( Long.parseLong(mediaExtentVolumeId,16) == meId.getMediaExtentVolumeId())
									{
										// The address is passed as a one-element array, and null
										// when the file had none.
										if ( ipAddress.length() != 0 )
										{
											byte[][] tmp = new byte[1][];
											tmp[0] = Tool.getIpByte(ipAddress);
									        device.setMediaExtendedHostInfo(meId.source, Integer.valueOf(deviceId) ,tmp,null);
										}else
										{
											device.setMediaExtendedHostInfo(meId.source, Integer.valueOf(deviceId),null,null);
										}
									}
								}
							}catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				child = child.getNextSibling();
			}
		}
		
		return retCode;
	}
	   
    /**
     * True for the four start/then sync and split backup types.
     */
    private boolean isVolumeMirrorSche(Schedule  sche)
    {
    	if (sche.bu_type.equals("STARTSYNC") ||
    		sche.bu_type.equals("STARTSPLIT") ||
    		sche.bu_type.equals("THENSYNC") ||
    		sche.bu_type.equals("THENSPLIT"))
    	{
    		return true;
    	}else 
    	{
    		return false;
    	}
    }
    
    /**
     * True only for the two START types, a subset of the mirror schedule types.
     */
    private boolean isVolumeCopyMainSche(Schedule  sche)
    {
    	if (sche.bu_type.equals("STARTSYNC") ||
    		sche.bu_type.equals("STARTSPLIT"))
    	{
    		return true;
    	}else 
    	{
    		return false;
    	}
    }
   
    /**
     * Rebuilds the WWN subtree. Alias nodes have an empty value, so in XML they carry no attrib,
     * and their children hold name and host id. Without a main frame, data comes from getHostLun,
     * and an agent or EI exception leaves the subtree empty.
     */
    public void setWWNnameTreeNodeData()
	{
    	wwnAliasSettingNode.removeAllChildren();
    	
		if (mainFrame != null ) 
		{
			ArrayList wwns = mainFrame.getCurrentDevice().WNs;
			
			for (int i=0;i<wwns.size();i++ )
			{
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNalias"),
						"",
						"XML_TAG_WWN_Alias");					
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
				wwnAliasSettingNode.add(node);

				// Add WWN node
				DummyWWName wwn = (DummyWWName)wwns.get(i);
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNname")+":",
						wwn.wwname,
						"XML_TAG_WWN_Name");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
				// Add the host id 
				cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
						getProperty("hostLunMapWWNhostID")+":",
						wwn.hostid,
						"XML_TAG_WWN_Host_ID");
				child = new DefaultMutableTreeNode(cfgObj);
				node.add(child);
				
			}
		}else 
		{
			Vector v;
			try {
				v = device.getHostLun(255, 0, 255);
				Iterator i = v.iterator();
			    LunPackage entry;
			    while (i.hasNext())
			    {
			      	entry = (LunPackage) i.next();
			      	
			      	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
			      			getProperty("hostLunMapWWNalias"),
			      			"",
							"XML_TAG_WWN_Alias");					
			      	DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			      	wwnAliasSettingNode.add(node);

			      	// Add WWN node		      	
			      	cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("hostLunMapWWNname")+":",
							entry.getName(),
							"XML_TAG_WWN_Name");
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);
					
					// Add the host id 
					cfgObj = new jalterix.xmlconfig.CfgInfoObject(null,
							getProperty("hostLunMapWWNhostID")+":",
							entry.getHostId(),
							"XML_TAG_WWN_Host_ID");
					child = new DefaultMutableTreeNode(cfgObj);
					node.add(child);			      	
			    }
			    
			} catch (AgentException e) {
			} catch (EIException e) {
			}
		}
	}
    
	/*****************************************************************************
	 * outputAsByteArray XML/Tree
	 *****************************************************************************/
	public byte[] outputAsByteArray_Text()
	{ 
		// The extra node and license data are refreshed before the tree is written as text, so the
		// output reflects the device at call time.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
				
		setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
		setLicenseInfoData(null);
				
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Same as outputAsByteArray_Text, but the given license status is passed to setLicenseInfoData
	 * instead of null.
	 */
	public byte[] outputAsByteArrayForVirtual_Text(int[] licenseStatus)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
				
		setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
		setLicenseInfoData(licenseStatus);
				
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}	
	
	/**
	 * "rootNode" refreshes all tree data and writes the whole tree. "HostLunSetting" writes only
	 * the LUN subtree inside the root's tag. Any other type, or a null lunSettingNode, gives an
	 * empty array.
	 */
	public byte[] outputAsByteArray_XML(String type)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
		
		if ( type == "rootNode")
		{	
			setRealTreeData();	
			setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
			setLicenseInfoData(null);
				
			outputAsByteArray(rootNode, 1, 0, out);
			
		}else if ( type == "HostLunSetting" && lunSettingNode!=null)
		{
			jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) rootNode.getUserObject();
			if ( !info.getValueString().equals("") )
			{
				String property = " attrib=\"" + info.getValueString()+"\"";		        	
				out.write("<" + getSets(info.XmlTagKey) + property + ">\n"); 		        
			}		      
		
			outputAsByteArray(lunSettingNode, 1, 1, out);
		
			out.write("</" + getSets(info.XmlTagKey) + ">\n\n");			
		}
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Same as outputAsByteArray_XML, except the license status is passed through for the root
	 * export.
	 */
	public byte[] outputAsByteArrayForVirtual_XML(String type, int[] licenseStatus)
	{ 
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
		
		if ( type == "rootNode")
		{	
			setRealTreeData();	
			setExtraNodeData();  // Set Host LUN Setting Tree Node Data  		
			setLicenseInfoData(licenseStatus);
				
			outputAsByteArray(rootNode, 1, 0, out);
			
		}else if ( type == "HostLunSetting" && lunSettingNode != null)
		{
			jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) rootNode.getUserObject();
			if ( !info.getValueString().equals("") )
			{
				String property = " attrib=\"" + info.getValueString()+"\"";		        	
				out.write("<" + getSets(info.XmlTagKey) + property + ">\n"); 		        
			}		      
		
			outputAsByteArray(lunSettingNode, 1, 1, out);
		
			out.write("</" + getSets(info.XmlTagKey) + ">\n\n");			
		}
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Empties the passed node and hangs lunSettingNode under it. DefaultMutableTreeNode.add first
	 * removes the child from its old parent, so lunSettingNode is moved, not shared.
	 */
	private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode)
	{
		DefaultMutableTreeNode outputLunSettingNode = rootNode;
		
		outputLunSettingNode.removeAllChildren();
		if (lunSettingNode != null)
		{
			outputLunSettingNode.add(lunSettingNode);
		}
		return outputLunSettingNode;
	}
	
	/**
	 * type 0 writes indented text, one line per node with one tab per depth. Any other type writes
	 * XML, where depth is unused. A node with children becomes an element carrying its value in
	 * attrib. A leaf becomes an element with its value as text. A null node writes nothing.
	 */
	private void outputAsByteArray(DefaultMutableTreeNode node, int type, int depth, PrintWriter out) 
	{
		
		if ( node == null )
		{
			return;
		}
		
		jalterix.xmlconfig.CfgInfoObject info = (jalterix.xmlconfig.CfgInfoObject) node.getUserObject();
		
		if (node.getChildCount() > 0) {
			if ( type == 0 )
			{
				for(int i=0; i<depth; i++)
				{
					out.write("\t");
				}
								
				// Text output uses CRLF on Windows and LF elsewhere.
				if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
				{
					out.write(info.toString() + "\r\n");
				}else
				{
					out.write(info.toString() + "\n");
				}				
		        	
				// Print children.
				for(int i=0; i<node.getChildCount(); i++) 
				{
					outputAsByteArray((DefaultMutableTreeNode) node.getChildAt(i), type, depth + 1, out);
				}
				return;
			}
		
			String property = "";
		
			if ( !info.getValueString().equals("") )
			{
				property = " attrib=\"" + info.getValueString()+"\"";		        	
			}		      
		
			out.write("<" + getSets(info.XmlTagKey) + property + ">\n"); 		        
		
			// Print children.
			for(int i=0; i<node.getChildCount(); i++) {
				outputAsByteArray((DefaultMutableTreeNode) node.getChildAt(i), type, depth + 1, out);
			}
			
			out.write("</" + getSets(info.XmlTagKey) + ">\n\n");
		}
		else {
			if ( type == 0 )
			{
				for(int i=0; i<depth; i++) 
				{
					out.write("\t");
				}				
				if(System.getProperty("os.name").toUpperCase().startsWith("WIN"))
				{
					out.write(info.toString() + "\r\n");
				}else
				{
					out.write(info.toString() + "\n");
				}		
			}else
			{
				// Leaf element; '<' in the value is escaped
				out.write("<" + getSets(info.XmlTagKey) + ">"+info.getValueString().replace("<", "&lt;") + "</" + getSets(info.XmlTagKey) + ">\n");
			}							
		}
	}
	
	// Reads a byte-inverted XML file and applies its settings
	public String readEncXmlAndSetting(String xmlFileName) throws Exception {
		// Reads a bit-inverted XML file, restores it and applies its settings without the host LUN
		// section. Returns the error text or the success message.
		File xmlFile = new File(xmlFileName);
		FileInputStream fis = new FileInputStream(xmlFile);
		// The buffer is sized from the file length, which is read before the stream is consumed.
		byte[] tmpBytes = new byte[(int)xmlFile.length()];
		try {
			fis.read(tmpBytes);
		} finally {
			fis.close();
		}
		for(int k = 0;k<tmpBytes.length; k++){
			// XOR with 0xffffffff, narrowed to a byte, inverts every bit, e.g. 0x3C becomes 0xC3.
			// Inverting again restores the byte, so the same loop both encodes and decodes.
			tmpBytes[k] = (byte) (tmpBytes[k] ^ 0xffffffff);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(tmpBytes);
		
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
	    doc = db.parse(bais);
	    
	    // Dialogs are shown only with a real main frame outside dummy mode. Otherwise the same
	    // text is only returned.
	    if ( mainFrame != null && !mainFrame.dummyMode)
	    {
		    String errMsg = XMLparserTree(doc.getDocumentElement(), false);    	  
			if(!errMsg.equals(""))
			{
				msg.showMessageDialog(errMsg, 
						getProperty("MessageTitleError"), 
						JOptionPane.ERROR_MESSAGE);
			
				return errMsg;
			}
		
			msg.showMessageDialog(getProperty("InfoPaneRestoreFromXml_msg1")+"!"
					+"\n"+		// 显示"请重新启动设备使之有效！" 
					getProperty("notificationResetAfterOperation")+" ",
						getProperty("MessageTitleInfo"), 
						JOptionPane.INFORMATION_MESSAGE);
			
			return getProperty("InfoPaneRestoreFromXml_msg1");		  
	    }else
	    {
	    	String errMsg = XMLparserTree(doc.getDocumentElement(), false);    	  
			if(!errMsg.equals(""))
			{
				return errMsg;
			}
			
			return getProperty("InfoPaneRestoreFromXml_msg1");
	    }
	}
	
	   /**
	    * Parses a plain XML file and applies all sections, including the host LUN setting. Returns
	    * the error text or the success message.
	    */
	   public String readXmlAndSetting(String xmlFileName) throws Exception{
	      File xmlFile = new File(xmlFileName);
	   
	      Document doc = null;
	      
	      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	      // Do not resolve external entities
	      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      DocumentBuilder db = dbf.newDocumentBuilder();
	      doc = db.parse(xmlFile);	      
	      
	      if ( mainFrame != null && !mainFrame.dummyMode)
	      {
	    	  String errMsg = XMLparserTree(doc.getDocumentElement(), true);    	  
				if(!errMsg.equals(""))
				{
					msg.showMessageDialog(errMsg, 
							getProperty("MessageTitleError"), 
							JOptionPane.ERROR_MESSAGE);
				
					return errMsg;
				}
			
				msg.showMessageDialog(getProperty("InfoPaneRestoreFromXml_msg1")+"!"
						+"\n"+		// 显示"请重新启动设备使之有效！" 
						getProperty("notificationResetAfterOperation")+" ",
							getProperty("MessageTitleInfo"), 
							JOptionPane.INFORMATION_MESSAGE);
				
				return getProperty("InfoPaneRestoreFromXml_msg1");		  
	      }else
	      {
	    	  String errMsg = XMLparserTree(doc.getDocumentElement(), true);    	  
				if(!errMsg.equals(""))
				{
					return errMsg;
				}
				
				return getProperty("InfoPaneRestoreFromXml_msg1");
	      }
	   }
	   
	   /**
	    * Sections are applied in this fixed order and the first nonzero return stops the rest,
	    * returning that section's message. Trigger and threshold results are ignored. Returns ""
	    * when every checked parser returns 0.
	    */
	   private String XMLparserTree(Element root, boolean isParseLun) 
	   {
			String strRet = "";

			if (hostParamParser(root.getElementsByTagName(getSets("XML_TAG_HostSide_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg2");
				return strRet;
			}

			if (drvParamParser(root.getElementsByTagName(getSets("XML_TAG_DriveSide_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg3");
				return strRet;
			}

			if (dskArrayParamParser(root.getElementsByTagName(getSets("XML_TAG_DiskArray_Setting"))) != 0) { 
				strRet = getProperty("InfoPaneRestoreFromXml_msg4");
				return strRet;
			}

			if (cacheParamParser(root.getElementsByTagName(getSets("XML_TAG_CacheParam_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg5");
				return strRet;
			}

			if (netSettingParser(root.getElementsByTagName(getSets("XML_TAG_Communication_Lan"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg6");
				return strRet;
			}

			if (channelSettingParser(root.getElementsByTagName(getSets("XML_TAG_Channel_Setting"))) != 0) {				 
				strRet = getProperty("InfoPaneRestoreFromXml_msg7");
				return strRet;
			}

			if (ctrlSettingParser(root.getElementsByTagName(getSets("XML_TAG_Controller_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg8");
				return strRet;
			}
						
			triggerSettingParser(root.getElementsByTagName(getSets("XML_TAG_Trigger_Setting")));
			thresholdSettingParser(root.getElementsByTagName(getSets("XML_TAG_Threshold")));

			// The host LUN section is applied only for plain XML files. The byte-inverted file
			// path passes false.
			if ( isParseLun && lunSettingParser(root.getElementsByTagName(getSets("XML_TAG_Host_Lun_Setting"))) != 0) 
			{
				strRet = getProperty("InfoPaneRestoreFromXml_msg9");
				return strRet;
			}
			
			if (comportSettingParser(root.getElementsByTagName(getSets("XML_TAG_Communication_Rs232"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg10");
				return strRet;
			}			
			
			if (WWNParser(root.getElementsByTagName(getSets("XML_TAG_WWN_Setting"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg11");
				return strRet;
			}	
			
			if (RemoteMediaExtentParser(root.getElementsByTagName(getSets("XML_TAG_Remote_ME"))) != 0) {
				strRet = getProperty("InfoPaneRestoreFromXml_msg12");
				return strRet;
			}
			return strRet;
	   }
	   
	   private int WWNParser(NodeList  wwnRoots)
	   {
		   int retCode = 0;
		   String wwnName = "";
		   String hostID = "";		   
		   try {
			// All WWNs are deleted before any are added, even when the document has no WWN
			// section, so restoring such a file leaves none. A failed delete is only printed and
			// parsing continues.
			device.deleteAllWWN();
		   } catch (Exception e) {
			e.printStackTrace();
		   }
		   		   
		   for(int i=0; i<wwnRoots.getLength(); i++) {
				Node root = (Node)wwnRoots.item(i);

				Node child = root.getFirstChild();
				while (child != null) {
					
					if (child.getNodeType() == Node.ELEMENT_NODE
							&& child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Alias"))) {
						
						wwnName = "";
						hostID = "";
						
						Node nchild = child.getFirstChild();
						while (nchild != null) {
							if ( nchild.getNodeType() == Node.ELEMENT_NODE
									&& nchild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Name")))
							{
								// An empty element has no child, so the value stays "".
								if (nchild.getFirstChild() != null ) 
								{
									wwnName = nchild.getFirstChild().getNodeValue();
								}
							}else if ( nchild.getNodeType() == Node.ELEMENT_NODE
									&& nchild.getNodeName().equalsIgnoreCase(getSets("XML_TAG_WWN_Host_ID")))
							{
								if ( nchild.getFirstChild() != null ) 
								{
									hostID = nchild.getFirstChild().getNodeValue();
								}								
							}
							nchild = nchild.getNextSibling();
						}
						// An alias is added only when both name and host id are non-empty.
						// Incomplete entries are skipped without an error.
						if ( wwnName.length() != 0 && hostID.length()!= 0 )
						{
							try {
								device.addWwn(hostID, wwnName);
							} catch (AgentException e) {
								e.printStackTrace();
							} catch (EIException e) {
								e.printStackTrace();
							}							
						}
					}
					child = child.getNextSibling();
				}
		   }		   
		   return retCode;
	   }
}
