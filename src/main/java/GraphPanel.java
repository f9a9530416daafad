/*
 * Lays out the graph view: the canvas in the center, the y-axis scale on its left, and below them
 * the x-axis scale over a row of four tab buttons for key values, performance, connections and
 * files. Each tab's action shows or hides the matching monitor panel depending on whether the
 * button reads as active when the action arrives, and the setters let the monitor set each tab's
 * state directly.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

public class GraphPanel extends Panel {

   private Monitor monitor;
   private TabButton keyPanelButton, resourcePanelButton, clientPanelButton, filePanelButton;
   private Panel centerPanel;

   public GraphPanel(Monitor monitor) {
      this.monitor = monitor;
      Panel tabs = new Panel();
      // Left-aligned tabs with a one-pixel gap and no vertical gap.
      tabs.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
      keyPanelButton = new TabButton("关键值");
      resourcePanelButton = new TabButton("性能");
      clientPanelButton = new TabButton("连接数");
      filePanelButton = new TabButton("文件");
      tabs.add(keyPanelButton);
      tabs.add(resourcePanelButton);
      tabs.add(clientPanelButton);
      tabs.add(filePanelButton);
   
      Panel axes = new Panel();
      axes.setLayout(new BorderLayout());
      // The axes panel goes South of centerPanel, so it spans under both the y-axis and the
      // canvas, which is why GraphScale shifts its labels right.
      axes.add("Center", monitor.getGraph().getXAxis());
      axes.add("South", tabs);
   
      centerPanel = new Panel();
      centerPanel.setLayout(new BorderLayout());
      centerPanel.add("Center", monitor.getGraph().getGraphCanvas());
      centerPanel.add("West", monitor.getGraph().getYAxis());
      centerPanel.add("South", axes);
   
      setLayout(new BorderLayout());
      add("Center", centerPanel);
   }

   public void setClientActive(boolean b) {
      clientPanelButton.setActive(b);
   }

   public void setKeyActive(boolean b) {
      keyPanelButton.setActive(b);
   }

   public void setFileActive(boolean b) {
      filePanelButton.setActive(b);
   }

   public void setResourceActive(boolean b) {
      resourcePanelButton.setActive(b);
   }

   /**
    * Returns true only for the four tabs; other actions return false so they reach the container.
    */
   public boolean action(Event evt, Object obj) {
      if (evt.target == keyPanelButton) {
         if (keyPanelButton.isActive()) {
            monitor.showKeyPanel();
         }
         else {
            monitor.hideKeyPanel();
         }
         return true;
      }
      if (evt.target == clientPanelButton) {
         if (clientPanelButton.isActive()) {
            monitor.showClientPanel();
         }
         else {
            monitor.hideClientPanel();
         }
         return true;
      }
      if (evt.target == filePanelButton) {
         if (filePanelButton.isActive()) {
            monitor.showFilePanel();
         }
         else {
            monitor.hideFilePanel();
         }
         return true;
      }
      if (evt.target == resourcePanelButton) {
         if (resourcePanelButton.isActive()) {
            monitor.showResourcePanel();
         }
         else {
            monitor.hideResourcePanel();
         }
         return true;
      }
      return false;
   }
}
