package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.HostSideValidValueList;
import jalterix.message.SetPageData;
import java.util.HashMap;
import java.util.Iterator;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Tool;

/**
 * Applies host-side XML settings to a Device. isHasFibre and isHasIscsi decide which groups of
 * settings are written, and isHostFC4G limits the fibre options.
 */
public class InfoTreeNodeList implements SetTextCall
{
	MainFrame mainFrame = null;
	Device device = null;
	boolean isHasFibre = false;
	boolean isHasIscsi = false;
	boolean isHostFC4G = false;
	/*
	 * Parses the host-side parameter nodes and writes each setting to the
	 * device as page data.
	 */
	private int hostParamParser(NodeList nodeList) {

		// Each element child with a recognised tag becomes one page write: the shared pageData is
		// cleared, its page number set, one block added, and the page sent only if isChanged.
		// Device errors are printed and the loop goes on, so the return value is always 0.
		int retCode = 0;
		boolean isChanged = false;
		Device device = null;
		SetPageData pageData = null;
		// With a MainFrame, writes go to the current device's realDevice and reuse that device's
		// own SetPageData, which is left holding the last element's block. Otherwise this.device
		// and a fresh SetPageData are used. The local device hides the field of the same name.
		if (mainFrame != null) {
			device = mainFrame.getCurrentDevice().realDevice;
			pageData = mainFrame.getCurrentDevice().ctlrParameter.
					setPageData;
		} else {
			device = this.device;
			pageData = new SetPageData();
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node childNode = node.getFirstChild();
			for (; childNode != null; childNode = childNode.getNextSibling()) {
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {

					if (childNode.getNodeName().equalsIgnoreCase(getSets(
							"XML_TAG_HostSide_MaxIoCount"))) {
						// Max queued IO count
						isChanged = false;
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						// An empty element writes the page's default host queue count.
						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(2L, 0L,
									device.getPage61().getDefaultHostQueCount());
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								Node.TEXT_NODE) {
							int minIndex = device.getPage61().getMinHostQueCount();
							int maxIndex = device.getPage61().getMaxHostQueCount();
							Node tempNode = childNode.getFirstChild();
							String value = tempNode.getNodeValue() == null ?
								getProperty("HostSideMaxQueueIoAuto") :
								tempNode.getNodeValue();
							// Index i1 stands for a queue count of 1 << (i1 - 1), and index 0
							// matches only the auto text. For example, text "16" matches i1 = 5,
							// and 5 is what gets written. Text that matches no index writes
							// nothing.
							for (int i1 = minIndex; i1 <= maxIndex; i1++) {
								if (i1 == 0) {
									if (getProperty("HostSideMaxQueueIoAuto").
											equalsIgnoreCase(value)) {
										pageData.addDataBlock(2L, 0L, 0L);
										isChanged = true;
										break;
									}
								} else if (Integer.toString(1 << (i1 - 1)).
										equalsIgnoreCase(value)) {
									pageData.addDataBlock(
											2L, 0L, i1);
									isChanged = true;
									break;
								}
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							agEx.printStackTrace();
						}

					} else if (childNode.getNodeName().equalsIgnoreCase(
							getSets("XML_TAG_HostSide_LunsPerID"))) {
						// Luns Per ID
						isChanged = false;
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(3L, 0L, device.getPage61().getDefaultLuns());
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								Node.TEXT_NODE) {
							int minIndex = device.getPage61().getMinLuns();
							int maxIndex = device.getPage61().getMaxLuns();
							Node tempNode = childNode.getFirstChild();
							String value = tempNode.getNodeValue() == null ?
								"0" :
								tempNode.getNodeValue();
							for (int i1 = minIndex; i1 <= maxIndex; i1++) {
								// Only the first two characters are parsed, after trimming. So "8
								// LUNs" reads as 8 and matches i1 = 4, because 1 << 3 = 8. The
								// text must be at least two characters long and numeric there, or
								// substring or parseInt throws out of this method.
								if (Integer.parseInt(value.substring(0, 2).trim()) ==
										(1 << (i1 - 1))) {
									pageData.addDataBlock(
											3L, 0L, i1);
									isChanged = true;
									break;
								}
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							agEx.printStackTrace();
						}

					}
					// The tags below are recognised only when device.support347FW is set.
					if (device
							.support347FW) /* from here is for 347 new fw */ {
						if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_MaxConcurrentHostLUNConnection"))) // Tunable
							// Parameter
							// list
							// for
							// 347
							// fw
						{
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							HostSideValidValueList valueList = null;
							// A failed lookup is swallowed and leaves valueList null.
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 4);
							} catch (Exception e) {
							}

							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(4L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1, 4);
								} catch (Exception e) {
								}
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// strip the "(Default)" prefix
									if (tempNode.getNodeValue().startsWith(
											"(Default)")) {
										// "(Default)" is nine characters, so substring(9) keeps
										// only what follows; "(Default)8" gives "8".
										value = tempNode.getNodeValue()
												.substring(9);
									} else {
										value = tempNode.getNodeValue();
									}

								} else {
									value = Integer.toString(valueList
											.getDefaultValue());
								}
								// not default value
								if (!Integer.toString(valueList.getDefaultValue())
										.equalsIgnoreCase(value)) {
									int[] intValue = valueList
											.getValueList();
									for (int i1 = 0; i1 < intValue.length; i1++) {
										if (Integer.toString(intValue[i1]).
												equalsIgnoreCase(value)) {
											pageData.addDataBlock(4L, 0L,
													i1 + valueList.getBaseIndex());
											isChanged = true;
											break;
										}
									}
								} else {
									pageData.addDataBlock(4L, 0L, valueList
											.getDefaultIndex());
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_TagsReservedPerHostLUNConnection"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							HostSideValidValueList valueList = null;
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 5);
							} catch (Exception e) {
							}
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(5L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1, 5);
								} catch (Exception e) {
								}
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// strip the "(Default)" prefix
									if (tempNode.getNodeValue().startsWith(
											"(Default)")) {
										value = tempNode.getNodeValue()
												.substring(9);
									} else {
										value = tempNode.getNodeValue();
									}

								} else {
									value = Integer.toString(valueList
											.getDefaultValue());
								}

								// This tag has no default shortcut. Every value, the default
								// included, is written as its list position plus getBaseIndex.
								int[] intValue = valueList.getValueList();

								for (int i1 = 0; i1 < intValue.length; i1++) {
									if (Integer.toString(intValue[i1]).
											equalsIgnoreCase(value)) {
										pageData.addDataBlock(5L, 0L,
												i1 + valueList.getBaseIndex());
										isChanged = true;
										break;
									}
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_PeripheralDevQualifier"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSidePeripheralQualifierConnect");
								}

								// Text matching neither property leaves isChanged false, so
								// nothing is sent.
								if (value.equals(getProperty("HostSidePeripheralQualifierConnect"))) {
									pageData.addDataBlock(6L, 1L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSidePeripheralQualifierNoConnect"))) {
									pageData.addDataBlock(6L, 1L, 1L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_DevSupportRemovableMedia"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSidePeripheralDevSupportMediaDis");
								}

								// Text matching neither property leaves isChanged false, so
								// nothing is sent.
								if (value.equals(getProperty("HostSidePeripheralDevSupportMediaDis"))) {
									pageData.addDataBlock(6L, 2L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSidePeripheralDevSupportMediaEn"))) {
									pageData.addDataBlock(6L, 2L, 2L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_LunApplicability"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(6L, 16L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									value = tempNode.getNodeValue();
								} else {
									value = getProperty("HostSideLUNApplicabilityAll");
								}

								// Only the AllNew and LUN0 properties are matched here. Other text
								// sends nothing.
								if (value.equals(getProperty("HostSideLUNApplicabilityAllNew"))) {
									pageData.addDataBlock(6L, 16L, 0L);
									isChanged = true;
								} else if (value.equals(getProperty("HostSideLUNApplicabilityLUN0"))) {
									pageData.addDataBlock(6L, 16L, 16L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_PeripheralDevType"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							HostSideValidValueList valueList = null;
							try {
								valueList = device
										.getHostSideValidValueList(6, 1, 7);
							} catch (Exception e) {
							}
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(7L, 0L,
										valueList.getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								try {
									valueList = device
											.getHostSideValidValueList(6, 1,
													7);
								} catch (Exception e) {
								}
								String[] periTypeList = valueList
										.getTypeValueList();
								Node tempNode = childNode.getFirstChild();
								String value = "";
								if (tempNode.getNodeValue() != null) {
									// The type code comes from the node's toString() text, from
									// position 16 up to the first ")", with every "X" removed.
									// This ties the parse to the DOM implementation's toString
									// format, not to the node value.
									value = tempNode.toString().substring(16,
											tempNode.toString().indexOf(")"));
									value = value.replace("X", "");
								} else {
									value = periTypeList[valueList
											.getDefaultIndex()];
								}

								// "7F" is written as index 0. A code found at list position i1 is
								// written as i1 + 1, not offset by getBaseIndex as the other lists
								// are. For example, a code at position 2 is sent as 3.
								if (!value.equalsIgnoreCase("7F")) {
									int[] intValue = valueList
											.getValueList();
									// The loop runs to intValue.length but indexes periTypeList,
									// so both lists must have the same length. A code not in the
									// list writes nothing.
									for (int i1 = 0; i1 < intValue.length; i1++) {
										if (periTypeList[i1]
												.equalsIgnoreCase(value)) {
											pageData.addDataBlock(7L, 0L,
													i1 + 1);
											isChanged = true;
											break;
										}
									}
								} else {
									pageData.addDataBlock(7L, 0L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}

						} else if (childNode
								.getNodeName()
								.equalsIgnoreCase(
										getSets("XML_TAG_HostSide_CylinderHeadSector"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 1);

							isChanged = false;
							boolean res = false;
							HostSideValidValueList valueList = null;
							HashMap valueCountMap = null;
							try {
								valueList = device.getHostSideValidValueList(
										6, 1, 8);
							} catch (Exception e) {
							}
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(8L, 0L, valueList.
										getDefaultIndex());
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								try {
									valueList = device.
											getHostSideValidValueList(
													6, 1, 8);
								} catch (Exception e) {
								}
								valueCountMap = valueList.getvalueCountMap();
								Node tempNode = childNode.getFirstChild();
								String value = "";
								String[] strValue = null;
								long[] intValue = new long[3];
								if (tempNode.getNodeValue() != null) {
									if (tempNode.getNodeValue().equals(
											getProperty(
													"HostSideCylinderHeadSectorDefault"))) {
										strValue = new String[3];
										for (int i1 = 0; i1 < strValue.length;
												i1++) {
											strValue[i1] = "0";
										}
									} else {
										// The first eight characters of the text are dropped. The
										// rest is split on commas into the three fields compared
										// below.
										value = tempNode.getNodeValue().
												substring(8,
												tempNode.getNodeValue().length());
										strValue = value.split(",");
										// decide each value is what meaning
										for (int i1 = 0; i1 < strValue.length;
												i1++) {
											// A field containing "Variable" becomes "0". Otherwise
											// the text from two characters past "<" is kept, or
											// else from two past "-"; for "a - 16" that gives
											// "16". A field with neither marker loses only its
											// first character, since indexOf returns -1.
											if (strValue[i1].indexOf("Variable") ==
													-1) { // if the
												// value is
												// not Variable
												if (strValue[i1].indexOf("<") !=
														-1) {
													strValue[i1] = strValue[i1].
															substring(
													strValue[i1].indexOf(
															"<") + 2,
													strValue[i1].length());
												} else {
													strValue[i1] = strValue[i1].
															substring(
													strValue[i1].indexOf(
															"-") + 2,
													strValue[i1].length());
												}
											} else {
												strValue[i1] = "0";
											}

										}
									}
								} else {
									strValue = new String[3];
									for (int i1 = 0; i1 < strValue.length; i1++) {
										strValue[i1] = "0";
									}
								}

								// All three strings must equal the map entry under the same key,
								// and the matching key is written as the index. strValue must hold
								// at least three entries.
								for (int i1 = 0; i1 < valueList.getNumberfValue();
										i1++) {
									Iterator itr = valueCountMap.keySet().
											iterator();
									Integer key;
									String[] valueCount = null;
									while (itr.hasNext()) {
										key = (Integer) itr.next();
										if (key.intValue() == i1) {
											valueCount = (String[]) valueCountMap.
													get(key);
											if (valueCount[0].equals(strValue[0]) &&
													valueCount[1].equals(strValue[1]) &&
													valueCount[2].
													equals(strValue[2])) {
												pageData.addDataBlock(8L, 0L, key.
														intValue());
												isChanged = true;
												res = true;
												break;
											}
										}
									}
								}

								// no matching entry: fall back to index 0
								if (!res) {
									pageData.addDataBlock(8L, 0L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
						else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_JumboFrames"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String jumboFrameOpt = "";
								if (tempNode.getNodeValue() != null) {
									jumboFrameOpt = tempNode.getNodeValue();
								} else {
									jumboFrameOpt = getProperty("Enable");
								}

								// An empty element writes 0, and a text node with a null value
								// counts as Enable. Any text other than the Enable property turns
								// the setting off.
								if (jumboFrameOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 2L, 2L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 2L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
						else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_LoginAuth"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String loginAuthChapOpt = "";
								if (tempNode.getNodeValue() != null) {
									loginAuthChapOpt = tempNode.getNodeValue();
								} else {
									loginAuthChapOpt = getProperty("Enable");
								}

								// Enable writes 1 and any other text writes 0. Only a text node
								// with a null value defaults to Enable.
								if (loginAuthChapOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 1L, 1L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 1L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
					}

					/* from here is for 347 new fw ===end */

					if (isHasIscsi) {
						// The handling matches the branch under support347FW. When that flag and
						// isHasIscsi are both set, a matching element is sent to the device twice.
						if (isHasIscsi && childNode.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_JumboFrames"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 2L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String jumboFrameOpt = "";
								if (tempNode.getNodeValue() != null) {
									jumboFrameOpt = tempNode.getNodeValue();
								} else {
									jumboFrameOpt = getProperty("Enable");
								}

								if (jumboFrameOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 2L, 2L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 2L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						} else if (isHasIscsi && childNode
							.getNodeName()
							.equalsIgnoreCase(
									getSets("XML_TAG_HostSide_LoginAuth"))) {
							pageData.clearPageData();
							pageData.setPageNumber(6, 9);
							isChanged = false;
							if (childNode.getFirstChild() == null) {
								pageData.addDataBlock(1L, 1L, 0L);
								isChanged = true;
							} else if (childNode.getFirstChild().getNodeType() ==
									Node.TEXT_NODE) {
								Node tempNode = childNode.getFirstChild();
								String loginAuthChapOpt = "";
								if (tempNode.getNodeValue() != null) {
									loginAuthChapOpt = tempNode.getNodeValue();
								} else {
									loginAuthChapOpt = getProperty("Enable");
								}

								if (loginAuthChapOpt.equals(getProperty("Enable"))) {
									pageData.addDataBlock(1L, 1L, 1L);
									isChanged = true;
								} else {
									pageData.addDataBlock(1L, 1L, 0L);
									isChanged = true;
								}
							}
							try {
								if (isChanged) {
									device.setPageData(pageData);
								}
							} catch (EIException eiEx) {
								Tool.printDebugMsg(eiEx);
								eiEx.printStackTrace();
							} catch (AgentException agEx) {
								Tool.printDebugMsg(agEx);
								agEx.printStackTrace();
							}
						}
					}

					// This block is not keyed on the element name. Whenever isHasFibre is set, it
					// runs for every element child and rewrites block 1 of page 6/1.
					if (isHasFibre) {
						// Fibre Opt
						pageData.clearPageData(); // clear the page data
						pageData.setPageNumber(6, 1);
						isChanged = false;

						if (childNode.getFirstChild() == null) {
							pageData.addDataBlock(1L, 48L, 0L);
							isChanged = true;
						} else if (childNode.getFirstChild().getNodeType() ==
								   Node.TEXT_NODE) {
							Node tempNode = childNode.getFirstChild();
							String value = "";
							if (tempNode.getNodeValue() != null) {
								value = tempNode.getNodeValue();
							} else {
								value = getProperty("HostSideFibreOptLoop");
							}

							// Loop, point and auto write 0, 16 and 32 with 48 as the second
							// argument. Point and auto are accepted only when isHostFC4G is false;
							// otherwise nothing is written.
							if (value.equals(getProperty(
									"HostSideFibreOptLoop"))) {
								pageData.addDataBlock(1L, 48L, 0L);
								isChanged = true;
							} else if (value.equals(getProperty(
									"HostSideFibreOptPoint")) &&
									 (!isHostFC4G)) {
								pageData.addDataBlock(1L, 48L, 16L);
								isChanged = true;
							} else if (value.equals(getProperty(
									"HostSideFibreOptAuto")) && (!isHostFC4G)) {
								pageData.addDataBlock(1L, 48L, 32L);
								isChanged = true;
							}
						}
						try {
							if (isChanged) {
								device.setPageData(pageData);
							}
						} catch (EIException eiEx) {
							Tool.printDebugMsg(eiEx);
							eiEx.printStackTrace();
						} catch (AgentException agEx) {
							Tool.printDebugMsg(agEx);
							agEx.printStackTrace();
						}
					}
				}
			}
		}
		return retCode;
	}
}
