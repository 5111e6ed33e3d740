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
 * Applies settings read from XML nodes to a device as page data writes, using either the main
 * frame's current device or the device field when no main frame is set.
 */
public class InfoTreeNodeList implements SetTextCall
{

  MainFrame mainFrame = null;
  /**
   * Used only when mainFrame is null.
   */
  Device device = null;
  /** Page No.4 Disk Array Parameters Page <br>
   * @param nodes Node List
   * @return error code, 0 if success, other value is fail */
  private int dskArrayParamParser(NodeList nodes)
  {
    // Never reassigned, so the method always returns 0; failed writes are only printed.
    int retCode = 0;

    boolean isChanged = false;

    Device device = null;
    SetPageData pageData = null;

    if (mainFrame != null)
    {
      // With a main frame, the current device's own SetPageData object is reused and cleared
      // before each write, so it carries only the last block sent.
      device = this.mainFrame.getCurrentDevice().realDevice;
      pageData = this.mainFrame.getCurrentDevice().ctlrParameter.setPageData;
    }//if
    else
    {
      device = this.device;
      pageData = new SetPageData();
    }//else

    // Every root's direct element children are matched by tag name, ignoring case; other children
    // are skipped.
    for (int i = 0; i < nodes.getLength(); i++)
    {
      
      Node root = nodes.item(i);

      for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
      {
        // Cleared for every child so each write holds one field only; each tag branch clears it
        // again before adding its block.
        pageData.clearPageData();
        pageData.setPageNumber(4, 1);
        if (child.getNodeType() == Node.ELEMENT_NODE)
        {
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_Priority")))
          {
            // Reset per tag so a match in an earlier tag cannot trigger a write here.
            isChanged = false;

            // An empty element writes the device's default rebuild priority index.
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(2L, 0L, device.getPage41().getDefaultRebuildPriIndex());
              isChanged = true;
            }//if
            else if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
            {
              Node fChild = child.getFirstChild();
              int[] priorityRef =
              {
                2, 0, 0 };
              // A missing node value is treated as the default priority.
              String priority = fChild.getNodeValue() == null ? this.getProperty("PriorityDefault") : fChild.getNodeValue();
              if (this.getProperty("PriorityDefault").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, device.getPage41().getDefaultRebuildPriIndex());
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityLow").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 0L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityNormal").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 1L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityImproved").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 2L);
                isChanged = true;
              }//if
              else if (this.getProperty("PriorityHigh").equalsIgnoreCase(priority))
              {
                pageData.addDataBlock(2L, 0L, 3L);
                isChanged = true;
              }//if

              try
              {
                // Written only when the text matched a known value.
                if (isChanged)
                  device.setPageData(pageData);
              }//try
              catch (EIException eiEx)
              {
                eiEx.printStackTrace();
              }//catch
              catch (AgentException agEx)
              {
                agEx.printStackTrace();
              }//catch
            } //if
          }//if

          // Initial write is the block at (3, 2): 0 disabled, 1 enabled, and an empty element
          // disables it.
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_InitialWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 2L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String init = fChild.getNodeValue() == null ? this.getProperty("Disabled") : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(init))
                {
                  pageData.addDataBlock(3L, 2L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(init))
                {
                  pageData.addDataBlock(3L, 2L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch
          }//if

          // Rebuild write is the block at (3, 4), with the same 0 or 1 values as initial write.
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_RebuildWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 4L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String rebuild = fChild.getNodeValue() == null ? this.getProperty("Disabled") : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(rebuild))
                {
                  pageData.addDataBlock(3L, 4L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(rebuild))
                {
                  pageData.addDataBlock(3L, 4L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else

            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch        

          }//if

          //Normal Write
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_NormalWrite")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(3L, 1L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String normal = fChild.getNodeValue() == null ? "2" : fChild.getNodeValue();
                if (this.getProperty("Disabled").equalsIgnoreCase(normal))
                {
                  pageData.addDataBlock(3L, 1L, 0L);
                  isChanged = true;
                }//if
                else if (this.getProperty("Enabled").equalsIgnoreCase(normal))
                {
                  pageData.addDataBlock(3L, 1L, 1L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              agEx.printStackTrace();
            }//catch
          }//if

          //Response Timeout
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_ResponseTimeout")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            ValidValueList timeoutlst = null;

            isChanged = false;

            // The empty-element branch and the text branch each set isChanged, but only the text
            // branch reaches the write below.
            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(4L, 0L, 65535L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String strTime = fChild.getNodeValue() == null ? this.getProperty("Disable") : fChild.getNodeValue();
                // The Disable text writes 0 to block (4, 0); any other text must be a whole number
                // of the device's list.
                if (this.getProperty("Disable").equalsIgnoreCase(strTime))
                {
                  pageData.addDataBlock(4L, 0L, 0L);
                  isChanged = true;
                }//if
                else
                {

                  int time = 0;
                  int baseIdx = 0;

                  try
                  {
                    // A non-numeric value or a failed list lookup is swallowed and nothing is
                    // written.
                    time = Integer.parseInt(strTime);
                    timeoutlst = device.getPageDataValueList(4, 1, 4);
                    baseIdx = timeoutlst.getBaseIndex();

                    int[] timeoutList = timeoutlst.getValueList();

                    // The list position is sent, not the time itself, and position 0 is never
                    // matched. For a list {a, 5, 10, 30}, the text "10" sends 2. A time listed
                    // twice adds a block per match.
                    for (int index = 1; index < timeoutList.length; index++)
                    {
                      if (time == timeoutList[index])
                      {
                        pageData.addDataBlock(4L, 0L, index);
                        isChanged = true;
                      }//if
                    }//for
                  }
                  catch (Exception ex)
                  {

                  }
                }

                // Runs only for a text child, so an empty element never reaches this write.
                try
                {
                  if (isChanged)
                    device.setPageData(pageData);
                }//try
                catch (EIException eiEx)
                {
                  Tool.printDebugMsg(eiEx);
                  eiEx.printStackTrace();
                }//catch
                catch (AgentException agEx)
                {
                  Tool.printDebugMsg(agEx);
                  agEx.printStackTrace();
                }//catch
              }//if
            }//else
          }//if

          // AV optimization is the block at (5, 1): 0 disabled, 1 for "Fewer Streaming", 2 for
          // "Multiple Streaming".
          if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_DiskArray_AVOptimization")))
          {
            pageData.clearPageData();
            pageData.setPageNumber(4, 1);

            isChanged = false;

            if (child.getFirstChild() == null)
            {
              pageData.addDataBlock(5L, 1L, 0L);
              isChanged = true;
            }//if
            else
            {
              Node fChild = child.getFirstChild();
              if (fChild.getNodeType() == Node.TEXT_NODE)
              {
                String normal = fChild.getNodeValue() == null ? this.getProperty("Disable") : fChild.getNodeValue();
                if (normal.equalsIgnoreCase(this.getProperty("Disabled")))
                {
                  pageData.addDataBlock(5L, 1L, 0L);
                  isChanged = true;
                }//if
                else if (normal.equalsIgnoreCase("Fewer Streaming"))
                {
                  pageData.addDataBlock(5L, 1L, 1L);
                  isChanged = true;
                }//if
                else if (normal.equalsIgnoreCase("Multiple Streaming"))
                {
                  pageData.addDataBlock(5L, 1L, 2L);
                  isChanged = true;
                }//if
              }//if
            }//else
            try
            {
              if (isChanged)
                device.setPageData(pageData);
            }//try
            catch (EIException eiEx)
            {
              Tool.printDebugMsg(eiEx);
              eiEx.printStackTrace();
            }//catch
            catch (AgentException agEx)
            {
              Tool.printDebugMsg(agEx);
              agEx.printStackTrace();
            }//catch
          }//if
        }//if
      }//for
    }//for

    return retCode;
  }//dskArrayParamParser
}//Class
