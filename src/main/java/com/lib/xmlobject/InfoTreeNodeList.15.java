package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import java.util.HashMap;
import java.util.Iterator;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.Tool;

public class InfoTreeNodeList implements SetTextCall {

    MainFrame mainFrame = null;
    Device device = null;

    /**
     * Applies the controller name and password from the children of each node. With a MainFrame,
     * the current device and its shared setPageData are used, and the page data is cleared and
     * refilled here. Otherwise this.device must be set, and a private SetPageData is used. Always
     * returns 0.
     */
    private int ctrlSettingParser(NodeList nodes) {
        int retCode = 0;
        boolean isChanged = false;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Name"))) {
                        device.getPage18();
                        pageData.clearPageData();
                        pageData.setPageNumber(0x01, 0x08);
                        isChanged = false;

                        if(child.getFirstChild() == null) {
                            pageData.addDataBlock(0x01, 0x00, "");
                        } else {
                            if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node fChild = child.getFirstChild();
                                String ctlname = fChild.getNodeValue();
                                // The localized "N/A" text stands for no name and is written as an
                                // empty string.
                                if(getProperty("N/A").equalsIgnoreCase(ctlname))
                                    ctlname = "";

                                pageData.addDataBlock(0x01, 0x00, ctlname);
                                isChanged = true;
                            }
                        }
                        try {
                            if(isChanged) {
                                device.setPageData(pageData);
                            }
                        } catch (EIException eiEx) {
                            eiEx.printStackTrace();
                        } catch (AgentException agEx) {
                            agEx.printStackTrace();
                        }
                    }

                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Controller_Passwd"))) {
                        String passwd = "";
                        // A missing or null value sets an empty password, and any exception from
                        // setPassword is ignored.
                        if(child.getFirstChild() == null) {
                            passwd = "";
                            try {
                                device.setPassword(0, passwd);
                            } catch (Exception e) {

                            }
                        } else {
                            if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {

                                Node fChild = child.getFirstChild();
                                passwd = fChild.getNodeValue() == null ? "" : fChild.getNodeValue();
                                try {
                                    device.setPassword(0, passwd);
                                } catch (Exception e) {

                                }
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
     * Builds the trigger mask and value for page 5/1. A tag is read only when its condition holds:
     * redundancy enabled, a BBU found, an RS232 count other than 1, or a powCount other than 1.
     * Fan and Temperature have no condition. Always returns 0.
     */
    private int triggerSettingParser(NodeList nodes) {

        int retCode = 0;
        boolean isChanged           = false;
        boolean isChangedTemp       = false;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        int triggerValue    = 0;
        int triggerMask     = 0;
        int temperValue     = 0;
        boolean bbuEnable   = false;
        int powCount        = 0;

        Iterator units = device.SAFTEDevices.keySet().iterator();
        while(units.hasNext()) { // found bbu
            SAFTEUnit unit = (SAFTEUnit)units.next();
            // && binds before ||, so this reads "typeCode 0x02, or typeCode 0x03 with I2CIndex 0".
            // A type 0x02 unit counts at any I2C index.
            if(unit.typeCode == 0x02 || unit.typeCode == 0x03 && unit.I2CIndex == 0x00) {

                // The device list is copied first, so the scan walks a snapshot of it.
                CopyOnWriteArrayList list = new CopyOnWriteArrayList();
                list.addAll((CopyOnWriteArrayList) device.SAFTEDevices.get(unit));
                Iterator devs = list.iterator();

                while(devs.hasNext()) {
                    SAFTEDevice dev = (SAFTEDevice) devs.next();
                    // A type 0x0B device with status bit 0x40 clear enables the BBU/CBM trigger. A
                    // status of 0x41 does not.
                    if(dev.typeCode == 0x0B && (dev.status & 0x40) != 0x40)
                        bbuEnable = true;

                    if(dev.typeCode == 0x01)
                        powCount++;
                }
            }
        }

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    if(device.isRedundantEnabled() && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerController"))) {
                        // An empty trigger element throws NullPointerException here, and this
                        // method does not catch it.
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue++;
                            // Bits are added, not ORed, so each trigger tag is expected once per
                            // root. A repeated tag carries into the next bit: two Fan tags give
                            // mask 0x20, not 0x10.
                            triggerMask += 0x01;
                            isChanged = true;
                        }
                    }
                    if(bbuEnable && (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerBBU")) || child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerCBM")))) {
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x02;
                            triggerMask += 0x02;
                            isChanged = true;
                        }
                    }
                    if(device.getPage21().getRs232Count() != 1 && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerUPS"))) {
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x04;
                            triggerMask += 0x04;
                            isChanged = true;
                        }
                    }
                    if(powCount != 1 && child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerPower"))) {
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x08;
                            triggerMask += 0x08;
                            isChanged = true;
                        }
                    }
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerFan"))) {
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            if(triggerString.equals("Enable"))
                                triggerValue += 0x10;
                            triggerMask += 0x10;
                            isChanged = true;
                        }
                    }
                    if(child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Trigger_triggerTemperature"))) {
                        if(child.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                            Node fChild = child.getFirstChild();
                            String triggerString = fChild.getNodeValue();
                            // Any value other than "Disable" turns the temperature trigger on, and
                            // the value also selects the delay index written below.
                            if(!triggerString.equals("Disable")) {

                                try {
                                    ValidValueList temperatureValueList = device.getPageDataValueList(5,1,12);

                                    int[] tList = temperatureValueList.getValueList();
                                    HashMap <String, Integer> timeList = new HashMap<String, Integer>();
                                    timeList.put("Enable", 0);
                                    // Labels mirror the device's value list in seconds, indexed
                                    // from 1, and "Enable" is index 0. Example: a list {60, 300,
                                    // 3600, 7200} gives "1 Min"=1, "5 Mins"=2, "1 Hour"=3, "2
                                    // Hours"=4. Entries that are not whole minutes get no label.
                                    for(int j = 0 ; j < temperatureValueList.getNumberOfValue() ; j++) {
                                        if(tList[j] % (60 * 60) == 0) {
                                            if(tList[j] == (60 * 60)) {
                                                timeList.put("1 " + getProperty("Hour"), j + 1);
                                            } else {
                                                timeList.put("" + (tList[j] / (60 * 60)) + " " + getProperty("Hours"), j + 1);
                                            }
                                        } else if (tList[j] % 60 == 0) {
                                            if(tList[j] == 60) {
                                                timeList.put("1 " + getProperty("Min"), j + 1);
                                            } else {
                                                timeList.put("" + (tList[j] / 60) + " " + getProperty("Mins"), j + 1);
                                            }
                                        }
                                    }

                                    // An unlisted label makes get() return null, and the unboxing
                                    // throws. The catch then leaves isChangedTemp false, while bit
                                    // 0x20 is still added below.
                                    temperValue = timeList.get(triggerString);
                                    isChangedTemp = true;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                                triggerValue += 0x20;
                            }
                            triggerMask += 0x20;
                            isChanged = true;
                        }
                    }
                }
                child = child.getNextSibling();
            }

            // isChanged, triggerValue and triggerMask are not reset per root, so with several
            // roots each write carries the totals of the earlier roots.
            try {
                if(isChanged) {
                    device.getPage51();
                    pageData.clearPageData();
                    pageData.setPageNumber(0x05, 0x01);
                    // Example: Controller "Enable" and Fan "Disable" give mask 0x11 and value
                    // 0x01.
                    pageData.addDataBlock(0x08, triggerMask, triggerValue);
                    device.setPageData(pageData);

                    // The temperature delay goes out as a second write to page 5/1, at the same 12
                    // as the value list read above, so temperValue is an index into that list. If
                    // the first write throws, this write is skipped.
                    if(isChangedTemp) {
                        pageData.clearPageData();
                        pageData.setPageNumber(0x05, 0x01);
                        pageData.addDataBlock(12, 15, temperValue);
                        device.setPageData(pageData);
                    }
                }
            } catch (EIException eiEx) {
                eiEx.printStackTrace();
            } catch (AgentException agEx) {
                agEx.printStackTrace();
            }
        }

        return retCode;
    }

    /**
     * Applies lower and upper thresholds to the sensors of the selected units. Returns 0 when
     * every element is applied, and 0x01 at the first unknown tag, out-of-range or unparsable
     * value, or device error.
     */
    private int thresholdSettingParser(NodeList nodes) {

        int retCode = 0;
        Device device = null;
        SetPageData pageData = null;
        if(mainFrame != null) {
            device = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter.setPageData;
        } else {
            device = this.device;
            pageData = new SetPageData();
        }

        String CPUTEMP          = "CPU Temperature";
        String BOARD1TEMP       = "Controller Temperature(1)";
        String BOARD2TEMP       = "Controller Temperature(2)";
        String BOARD3TEMP       = "Controller Temperature(3)";
        HashMap<String, Object> dStringToDevice = new HashMap<String, Object>();

        Iterator units = device.SAFTEDevices.keySet().iterator();
        while(units.hasNext()) {
            SAFTEUnit unit = (SAFTEUnit)units.next();
            // Only typeCode 0x02 units with controllerState bit 1 clear are searched, e.g.
            // controllerState 0x02 excludes the unit.
            if(unit.typeCode == 0x02 && (((unit.controllerState >> 1) & 0x01) != 0x01)) {
                int tmpDevCount = 0;
                Iterator devs = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
                while(devs.hasNext()) {
                    SAFTEDevice tmp = (SAFTEDevice) devs.next();
                    tmpDevCount++;
                }
                // The copy loop stops at the array length, so a list that grew between the two
                // passes cannot overrun the array.
                SAFTEDevice tmpDevices[] = new SAFTEDevice[tmpDevCount];
                Iterator devs1 = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
                for(int devindex = 0; devs1.hasNext() && (devindex < tmpDevices.length) ; devindex++) {
                    SAFTEDevice tmp = (SAFTEDevice) devs1.next();
                    tmpDevices[devindex] = tmp;
                }
                for(int i = 0 ; i < tmpDevices.length ; i++) {
                    SAFTEDevice tmp = tmpDevices[i];
                    // Only named temperature (0x03) and voltage (0x05) devices are mapped. Entries
                    // with the generic "Temperature Sensor" or "Voltage Sensor" prefix, with an
                    // empty value string, or shown as "Board2 Temp Sensor" are skipped. A later
                    // device with the same deviceString replaces an earlier one.
                    if((tmp.typeCode == 0x03 && !tmp.deviceString.startsWith("Temperature Sensor")) || (tmp.typeCode == 0x05 && !tmp.deviceString.startsWith("Voltage Sensor"))) {
                        if(tmp.getDeviceValueString().equals("") || tmp.toString().equals("Board2 Temp Sensor"))
                            continue;
                        dStringToDevice.put(tmp.deviceString, tmp);
                        // Tags resolve through these names, so each name must equal a deviceString
                        // key collected here, or its tag fails below.
                        if(tmp.deviceString.equalsIgnoreCase("CPU Temp Sensor"))
                            CPUTEMP = "CPU Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD1TEMP = "Board1 Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD2TEMP = "Board2 Temp Sensor";
                        if(tmp.deviceString.equalsIgnoreCase("Board1 Temp Sensor"))
                            BOARD3TEMP = "Board3 Temp Sensor";
                    }
                }
            }
        }

        // Lookups use the exact node name, so these keys match case-sensitively, unlike the
        // equalsIgnoreCase tests in the other parsers.
        HashMap<String, String> tagToDString    = new HashMap<String, String>();
        tagToDString.put(getSets("XML_TAG_CPU_TEMP"), CPUTEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP1"), BOARD1TEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP2"), BOARD2TEMP);
        tagToDString.put(getSets("XML_TAG_Controller_TEMP3"), BOARD3TEMP);

        tagToDString.put(getSets("XML_TAG_Volt_3.3"), "+3.3V Value");
        tagToDString.put(getSets("XML_TAG_Volt_5"), "+5V Value");
        tagToDString.put(getSets("XML_TAG_Volt_12"), "+12V Value");

        for(int i = 0 ; i < nodes.getLength() ; i++) {
            Node root = nodes.item(i);
            Node child = root.getFirstChild();
            while(child != null) {
                if(child.getNodeType() == Node.ELEMENT_NODE) {
                    SAFTEDevice obj = (SAFTEDevice)dStringToDevice.get(tagToDString.get(child.getNodeName()));
                    // An element with no matching sensor stops the parse with 0x01. Changes from
                    // earlier elements have already been sent to the device.
                    if(obj == null) {
                        return 0x01;
                    }
                    try {

                        if(obj instanceof VoltageSensor) {
                            VoltageSensor vs = (VoltageSensor)obj;
                            float data[] = vs.getVoltageThreshold();
                            // 999 and -999 mark a missing Lower or Upper, -2 means Default and -1
                            // means Disabled. A missing bound keeps its marker and fails the range
                            // check below unless the range reaches it, so in practice both bounds
                            // are needed.
                            float min = 999.0f;
                            float max = -999.0f;
                            boolean inValid = false;
                            try {
                                Node current = child.getFirstChild();
                                while(current != null) {
                                    if(current.getNodeName().equals(getSets("XML_TAG_Lower"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))){
                                                min = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                min = -1.0f;
                                            } else {
                                                // The unit suffix is stripped before parsing, so
                                                // "12.5V" becomes 12.5. Text that still does not
                                                // parse is caught below and rejects the element.
                                                min =  Float.parseFloat(current.getFirstChild().getNodeValue().replace("V", ""));
                                            }
                                        }
                                    }
                                    if(current.getNodeName().equals(getSets("XML_TAG_Upper"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                max = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                max = -1.0f;
                                            } else {
                                                max = Float.parseFloat(current.getFirstChild().getNodeValue().replace("V", ""));
                                            }
                                        }
                                    }
                                    current = current.getNextSibling();
                                }
                                // explicit values must lie within the sensor's allowed range
                                if((min != -2.0f && min != -1.0f && !(min >= data[1] && min <= data[0]))
                                        || (max != -2.0f && max != -1.0f && !(max >= data[5] && max <= data[4]))) {
                                    inValid = true;
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                inValid = true;
                            }

                            if(inValid) {
                                return 0x01;
                            } else {
                                // Values above 1.0 V are scaled to device units, e.g. 3.3 V with
                                // voltageUnit 10 gives 330. The markers -1 and -2 and values up to
                                // 1.0 are sent as truncated ints, so 0.8 becomes 0.
                                int lower = (int)min;
                                if(min > 1.0f) {
                                    lower = (int)(min * 1000.0f / vs.voltageUnit);
                                }
                                // Default sends -2 and caches the sensor's own default, while
                                // Disabled sends -1 and caches -1. The third argument is 0x01 for
                                // the lower bound here and 0x02 for the upper bound below.
                                if(min == -2.0f){
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x01, -2);
                                    vs.setMinVoltageThreshold(vs.getDefLowVoltageThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x01, lower);
                                    vs.setMinVoltageThreshold(min);
                                }


                                int upper= (int)max;
                                if(max > 1.0f) {
                                    upper = (int) (max * 1000.0f / vs.voltageUnit);
                                }
                                if(max == -2.0f) {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x02, -2);
                                    vs.setMaxVoltageThreshold(vs.getDefHighVoltageThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, vs.descriptor, 0x02, upper);
                                    vs.setMaxVoltageThreshold(max);
                                }
                            }
                        } else if(obj instanceof TemperatureSensor) {
                            TemperatureSensor ts = (TemperatureSensor)obj;
                            float data[] = ts.getTemperatureThreshold();
                            float min = 999.0f;
                            float max = -999.0f;
                            boolean inValid = false;
                            try {
                                Node current = child.getFirstChild();
                                while(current != null) {
                                    if(current.getNodeName().equals(getSets("XML_TAG_Lower"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                min = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                min = -1.0f;
                                            } else {
                                                min =  Float.parseFloat(current.getFirstChild().getNodeValue().replace("C", ""));
                                            }
                                        }
                                    }
                                    if(current.getNodeName().equals(getSets("XML_TAG_Upper"))) {
                                        if(current.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                            if(current.getFirstChild().getNodeValue().startsWith(getProperty("Default"))) {
                                                max = -2.0f;
                                            } else if(current.getFirstChild().getNodeValue().startsWith(getProperty("Disabled"))) {
                                                max = -1.0f;
                                            } else {
                                                max = Float.parseFloat(current.getFirstChild().getNodeValue().replace("C", ""));
                                            }
                                        }
                                    }
                                    current = current.getNextSibling();
                                }
                                // explicit values must lie within the sensor's allowed range
                                if((min != -2.0f && min != -1.0f && !(min >= data[1] && min <= data[0]))
                                        || (max != -2.0f && max != -1.0f && !(max >= data[5] && max <= data[4]))) {
                                    inValid = true;
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                inValid = true;
                            }

                            if(inValid) {
                                return 0x01;
                            } else {
                                // Celsius is shifted by 273 and scaled by tempUnit, e.g. 50 C with
                                // tempUnit 100 gives (50 + 273) * 1000 / 100 = 3230. The lower
                                // bound is scaled once it reaches getMinLowTemperatureThreshold(),
                                // the upper bound only when above 1.0.
                                int lower = (int)min;
                                if(min >= ts.getMinLowTemperatureThreshold()) {
                                    lower = (int)((min + 273) * 1000 / ts.tempUnit);
                                }
                                if(min == -2.0f){
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x01, -2);
                                    ts.setMinTemperatureThreshold(ts.getDefLowTemperatureThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x01, lower);
                                    ts.setMinTemperatureThreshold(min);
                                }

                                int upper= (int)max;
                                if(max > 1.0f) {
                                    upper = (int) ((max + 273) * 1000 / ts.tempUnit);
                                }
                                if(max == -2.0f) {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x02, -2);
                                    ts.setMaxTemperatureThreshold(ts.getDefHighTemperatureThreshold());
                                } else {
                                    device.setDeviceConfiguration(0x01, ts.descriptor, 0x02, upper);
                                    ts.setMaxTemperatureThreshold(max);
                                }
                            }
                        }
                    } catch(Exception ex) {
                        // Any failure while applying a sensor, including one from
                        // setDeviceConfiguration, ends the parse with 0x01 and leaves the
                        // remaining elements unprocessed.
                        Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        return 0x01;
                    }
                }
                child = child.getNextSibling();
            }
        }

        return retCode;
    }
}
