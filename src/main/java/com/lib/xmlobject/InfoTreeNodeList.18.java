package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Tool;

/**
 * <p> InfoTreeNodeList.java </p><br>
 *
 * <p> Defining node list with all NodeList parsing functions in it. </p><br>
 *
 */

public class InfoTreeNodeList implements SetTextCall {
    /**
     * Applies drive-side settings read from XML to a device, as page 6, 2 blocks and as
     * power-saving tasks. When mainFrame is null, the device field is the target instead of the
     * frame's current device.
     */
    MainFrame mainFrame = null;
    Device device = null;
    /**
     * Starts true and is set false once reading a power-saving value list fails. Nothing in this
     * class sets it back to true.
     */
    boolean supportPowerSaving = true;

    /**
     * <p> Parser Drive Side Setting node to set drive side parameter.
     * @param inputNodes is a node value of set drive side setting.
     * @return always 0.
     */
    private int drvParamParser(NodeList inputNodes) {
        int retCode = 0;
        boolean isChanged = false;
        Device device = null;
        SetPageData pageData = null;
        // With a main frame, the settings go to the frame's current device and reuse its page
        // buffer. Without one, they go to the device field through a fresh buffer. The local
        // device hides the field of the same name.
        if (mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.
                        setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }
        // Each input node is a container, and only its direct element children are examined; text,
        // comments and deeper elements are skipped. Tag names compare case-insensitively. The
        // checks are separate ifs, not else-ifs, so an element runs every block whose tag name it
        // matches.
        for (int i = 0; i < inputNodes.getLength(); i++) {
            Node root = inputNodes.item(i);
            for (Node currChild = root.getFirstChild(); currChild != null;
                        currChild = currChild.getNextSibling()) {
                if (currChild.getNodeType() == Node.ELEMENT_NODE) {
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveSpinUp"))) {
                        // One pageData object serves every tag in the loop, and with a main frame
                        // it is the current device's own ctlrParameter.setPageData. It is cleared
                        // and set to page 6, 2 before each tag so that a send never carries blocks
                        // left over from an earlier tag.
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        // Reset for each tag so that text matching no choice sends nothing,
                        // instead of repeating the previous tag's write.
                        isChanged = false;
                        // An element with no children, such as <Tag/>, sets the flag off. If the
                        // first child is not text, for example a nested element or a comment,
                        // isChanged stays false and nothing is sent.
                        if (currChild.getFirstChild() == null) {
                            // For the flag tags, block 1 carries several bits. The second argument
                            // names the bit this tag owns and the third gives its new value.
                            // Enabling therefore writes the same number as the second argument: 1
                            // and 1 here, 2 and 2, and 262144 and 262144 below.
                            pageData.addDataBlock(1L, 1L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 1L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 1L, 1L);
                                isChanged = true;
                            }
                        }
                        // A failed send is only printed. The loop continues with the next element,
                        // and the method still returns 0.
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_PowerUpScsiReset"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 2L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 2L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 2L, 2L);
                                isChanged = true;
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SmartMode"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // 720896 is 0xB0000, the union of the 0x10000, 0x20000 and 0x80000
                            // bits chosen below, and 0x30000 sets the first two together. An empty
                            // element clears all three. CopyAndReplace is compared as a literal,
                            // while every other choice goes through getProperty.
                            pageData.addDataBlock(1L, 720896L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = "0";
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 720896L, 0L);
                                isChanged = true;
                            } else if (getProperty("DriveSideDetectOnly").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x10000L);
                                isChanged = true;
                            } else if (getProperty("DriveSideCloneOnly").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x20000L);
                                isChanged = true;
                            } else if ("CopyAndReplace".equalsIgnoreCase(value)) {
                                // auto for Clone and replace
                                pageData.addDataBlock(1L, 720896L, 0x30000L);
                                isChanged = true;
                            } else if (getProperty("DriveSideSafeFail").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 720896L, 0x80000L);
                                isChanged = true;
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_AutoAssignGlobal"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 262144L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 262144L, 0L);
                                isChanged = true;
                            } else if (getProperty("Enabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 262144L, 262144L);
                                isChanged = true;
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_CacheDelayWriteDisable"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(1L, 4L, 0L);
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // This flag is inverted: Disabled sets bit 4 and Enabled clears it. An
                            // empty element also clears it, so it has the same effect as Enabled.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(1L, 4L, 4L);
                                isChanged = true;
                            } else if (getProperty("Enabled").
                                        equalsIgnoreCase(value)) {
                                pageData.addDataBlock(1L, 4L, 0L);
                                isChanged = true;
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_MaxTagCount"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // An empty element writes the device's default tag setting rather than
                            // 0.
                            pageData.addDataBlock(3L, 0L,
                                        device.getPage62().getDefaultGlobalSCSITags());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            int maxIndex = device.getPage62().
                                        getMaxGlobalSCSITags();
                            int minIndex = device.getPage62().
                                        getMinGlobalSCSITags();
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // Text is matched against the tag count, not the index: an index n
                            // above 0 stands for 1 << (n - 1) tags. With a minimum of 0 and a
                            // maximum of 5, the text "16" writes index 5 and "1" writes index 1.
                            // Index 0 matches only the Disabled text. If the device minimum is
                            // above 0, Disabled matches nothing and no page is sent. Text outside
                            // the device range also sends nothing.
                            for (int index = minIndex; index <= maxIndex; index++) {
                                if (index == 0) {
                                    if (getProperty("Disabled").
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(3L, 0L, 0L);
                                        isChanged = true;
                                        break;
                                    }
                                } else if (Integer.
                                            toString(1 << (index - 1)).
                                            equalsIgnoreCase(value)) {
                                    pageData.addDataBlock(3L, 0L, index);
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DelayTime"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        if (currChild.getFirstChild() == null) {
                            // An empty element writes the device's default delay rather than the
                            // no-delay index 0.
                            pageData.addDataBlock(2L, 0L,
                                        device.getPage62().getDefaultDelayToAccess());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            int maxIndex = device.getPage62().
                                        getMaxTimeDelayToAccess();
                            int minIndex = device.getPage62().
                                        getMinTimeDelayToAccess();
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty(
                                            "DriveSideDiskAccNoDelay");
                            }
                            // Each index n above 0 stands for n * 5 in the text, so "15" writes
                            // index 3 and "5" writes index 1. Index 0 is reached only by the
                            // no-delay text. A number that is not a multiple of 5, or lies beyond
                            // the device maximum, sends nothing.
                            for (int index = minIndex; index <= maxIndex; index++) {
                                if (index == 0) {
                                    if (getProperty(
                                                "DriveSideDiskAccNoDelay")
                                                .equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(2L, 0L, 0L);
                                        isChanged = true;
                                        break;
                                    }
                                } else if (Integer.toString(index * 5).
                                            equalsIgnoreCase(value)) {
                                    pageData.addDataBlock(2L, 0L, index);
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveIoTimeout"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            // The list is read before the empty-element check because the default
                            // index comes from it. The third argument matches the block number
                            // this tag writes: 4 here, and 5 to 8 in the blocks below.
                            valueList = device.getPageDataValueList(6, 2, 4);
                        } catch (Exception e) {
                            valueList = null;
                        }
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(4L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            // The list is read again for the text branch. If this read throws, the
                            // list from the first read is kept.
                            try {
                                valueList = device.getPageDataValueList(6, 2, 4);
                            } catch (Exception e) {
                                // keep the list read before
                            }
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                // Missing text falls back to the string form of the default value,
                                // which the next check then matches.
                                value = Float.toString(valueList.
                                            getDefaultValue() / (float) 100);
                            }
                            //check default value of value list
                            if (Float.toString(valueList.getDefaultValue() /
                                        (float) 100).equalsIgnoreCase(value)) {
                                pageData.addDataBlock(4L, 0L, valueList.
                                            getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        // The written value is the position in the list shifted by
                                        // the list's base index. For example, position 2 with base
                                        // index 1 writes 3.
                                        pageData.addDataBlock(4L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DriveCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 5);
                        } catch (Exception e) {
                            valueList = null;
                        }
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(5L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // For the check-period tags, Disabled writes the list's default index,
                            // the same as an empty element, not 0.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(5L, 0L, valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(5L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_DeviceCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 6);
                        } catch (Exception e) {
                            valueList = null;
                        }
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(6L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(6L, 0L,
                                            valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(6L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SwapCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 7);
                        } catch (Exception e) {
                            valueList = null;
                        }
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(7L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(7L, 0L,
                                            valueList.getDefaultIndex());
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    if (Float.toString(value2[index] / (float) 100).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(7L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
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
                    if (currChild.getNodeName().equalsIgnoreCase(
                                getSets("XML_TAG_DriveSide_SpinDownIdleDelay"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);
                        isChanged = false;
                        ValidValueList valueList = null;
                        //get device value
                        try {
                            valueList = device.getPageDataValueList(6, 2, 8);
                        } catch (Exception e) {
                            valueList = null;
                        }
                        if (currChild.getFirstChild() == null) {
                            pageData.addDataBlock(8L, 0L, valueList.getDefaultIndex());
                            isChanged = true;
                        } else if (currChild.getFirstChild().getNodeType() ==
                                    Node.TEXT_NODE) {
                            Node fChild = currChild.getFirstChild();
                            String value = fChild.getNodeValue();
                            if (value == null) {
                                value = getProperty("Disabled");
                            }
                            // Unlike the check-period tags, Disabled writes 0 here rather than the
                            // list's default index. An empty element still writes the default
                            // index.
                            if (getProperty("Disabled").equalsIgnoreCase(
                                        value)) {
                                pageData.addDataBlock(8L, 0L, 0L);
                                isChanged = true;
                            } else {
                                int[] value2 = valueList.getValueList();
                                for (int index = 0; index < value2.length; index++) {
                                    // This list is scaled by a quarter rather than a hundredth, so
                                    // raw 6 matches the text "1.5" and raw 4 matches "1.0".
                                    if (Float.toString((float) .25 * value2[index]).
                                                equalsIgnoreCase(value)) {
                                        pageData.addDataBlock(8L, 0L,
                                                    index + valueList.getBaseIndex());
                                        isChanged = true;
                                        break;
                                    }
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
                    }
                    // Both indexes start at 0 for every child element, so an empty element or
                    // Disabled text schedules the task with index 0.
                    int idleTimeIndex = 0;
                    int sleepTimeIndex = 0;
                    if (supportPowerSaving) {
                        // The array is empty, so setPowerSaving receives no extra arguments for
                        // either task.
                        int[] argv = new int[]{};
                        if (currChild.getNodeName().equalsIgnoreCase(
                                    getSets("XML_TAG_DriveSide_PowerSavingIdleTime"))) {
                            int[] rv = null;
                            try {
                                // A failure to read either power-saving list turns power saving
                                // off for the rest of this object's life, so later elements skip
                                // both power-saving tags. The current element is still processed.
                                rv = device.getPowerSavingValueList(15, 2);
                            } catch (EIException eiEx) {
                                supportPowerSaving = false;
                            } catch (AgentException e) {
                                supportPowerSaving = false;
                            }
                            // Reset for each power-saving tag so that an element whose first child
                            // is not text schedules nothing.
                            isChanged = false;
                            if (currChild.getFirstChild() == null) {
                                isChanged = true;
                            } else if (currChild.getFirstChild().getNodeType() ==
                                        Node.TEXT_NODE) {
                                Node fChild = currChild.getFirstChild();
                                String idleTimeStr = fChild.getNodeValue();
                                if (idleTimeStr == null) {
                                    idleTimeStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                            idleTimeStr)) {
                                    isChanged = true;
                                } else {
                                    // The text is turned into a number by timeStringToInt and then
                                    // passed with the device list rv to findNearestValue. The
                                    // result is sent, not the text.
                                    idleTimeIndex = timeStringToInt(idleTimeStr);
                                    idleTimeIndex = findNearestValue(idleTimeIndex,
                                                rv);
                                    isChanged = true;
                                }
                            }
                            try {
                                if (isChanged) {
                                    // Task parameters are initialised before the sequence number
                                    // is read. A sequence number of -1 means no task is set, and
                                    // only a message is printed.
                                    device.initPowerSavingTaskParameter();

                                    if (device.getScheduledTaskSeqNumber() != -1) {
                                        // A previously recorded global idle task is cleared first
                                        // so that the new one replaces it; -1 means none is
                                        // recorded.
                                        if (device.powerSavingGlobalIdleIdentifier !=
                                                    -1) {
                                            device.clearScheduledTask(device.
                                                        powerSavingGlobalIdleIdentifier);
                                        }
                                        // Idle time passes 3 here and reads list 15, 2, while
                                        // sleep time passes 2 and reads list 15, 3. Both pass 18
                                        // and the empty argument array.
                                        device.setPowerSaving(0, 3,
                                                    idleTimeIndex, 18, argv);
                                    } else {
                                        System.err.println(
                                                    "[Rowan Test] Can't Get Correct Sequence Number !");
                                    }
                                }
                            } catch (EIException eiEx) {
                                Tool.printDebugMsg(eiEx);
                                eiEx.printStackTrace();
                            } catch (AgentException agEx) {
                                Tool.printDebugMsg(agEx);
                                agEx.printStackTrace();
                            }
                        }
                        if (currChild.getNodeName().equalsIgnoreCase(
                                    getSets("XML_TAG_DriveSide_PowerSavingSleepTime"))) {
                            int[] rv = null;
                            try {
                                rv = device.getPowerSavingValueList(15, 3);
                            } catch (EIException eiEx) {
                                supportPowerSaving = false;
                            } catch (AgentException e) {
                                supportPowerSaving = false;
                            }
                            isChanged = false;
                            if (currChild.getFirstChild() == null) {
                                isChanged = true;
                            } else if (currChild.getFirstChild().getNodeType() ==
                                        Node.TEXT_NODE) {
                                Node fChild = currChild.getFirstChild();
                                String sleepTimeStr = fChild.getNodeValue();
                                if (sleepTimeStr == null) {
                                    sleepTimeStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                            sleepTimeStr)) {
                                    isChanged = true;
                                } else {
                                    sleepTimeIndex = timeStringToInt(sleepTimeStr);
                                    sleepTimeIndex = findNearestValue(sleepTimeIndex,
                                                rv);
                                    isChanged = true;
                                }
                            }
                            try {
                                if (isChanged) {
                                    device.initPowerSavingTaskParameter();
                                    if (device.getScheduledTaskSeqNumber() != -1) {
                                        // A previously recorded global sleep task is cleared first
                                        // so that the new one replaces it; -1 means none is
                                        // recorded.
                                        if (device.powerSavingGlobalSleepIdentifier !=
                                                    -1) {
                                            device.clearScheduledTask(device.
                                                        powerSavingGlobalSleepIdentifier);
                                        }
                                        device.setPowerSaving(0, 2,
                                                    sleepTimeIndex, 18, argv);
                                    } else {
                                        System.err.println(
                                                    "[Rowan Test] Can't Get Correct Sequence Number !");
                                    }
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
        }
        return retCode;
    }
}
