/*
 * Samples named statistics on a background thread and keeps them in per-name data sets for
 * drawing. trackDataSet registers a name at the front of an ordered watch list and a data set
 * under the same key. The run loop sleeps one update interval, reads each watched statistic from
 * the monitor's server info into its data set while holding the watch list's lock, then repaints
 * the canvas and refreshes the monitor's panels. The x-axis maximum divided by the update interval
 * fixes how many samples fit across the graph, so both setters recompute it. suspendThread and
 * resumeThread hand off with the loop through two volatile flags.
 */
import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class Graph implements Runnable {

   private Monitor monitor;
   private GraphCanvas graphCanvas;
   private boolean vGrid = true, hGrid = true;
   private GraphScale xAxisScale, yAxisScale;
   private int maxDataSetSize;
   private Hashtable dataSets;
   /**
    * Watch order is draw order: the canvas paints from the last entry to the first, so entry 0
    * ends up on top.
    */
   private Vector dataSetWatches;
   private boolean autoFit = true;
   private Thread updateThread = null;
   /**
    * requestSuspend is written by callers and read by the loop; suspended is the loop's reply, so
    * each side can wait for the other.
    */
   private volatile boolean suspended = false, requestSuspend = false;
   private int updateInterval;                  // in milliseconds
   private boolean pause = false;

   public Graph(Monitor monitor) {
      this.monitor = monitor;
      graphCanvas = new GraphCanvas(monitor, this);
      xAxisScale = new GraphScale(graphCanvas, false);
      yAxisScale = new GraphScale(graphCanvas, true);
      dataSets = new Hashtable();
      dataSetWatches = new Vector();
   }

   public GraphCanvas getGraphCanvas() {
      return graphCanvas;
   }

   public int getUpdateInterval() {
      return updateInterval;
   }

   public int getMaxDataSetSize() {
      return maxDataSetSize;
   }

   public DataSet getDataSet(String name) {
      return (DataSet) dataSets.get(name);
   }

   public Vector getDataSetWatches() {
      return dataSetWatches;
   }

   public String getDataSetWatch(int i) {
      return (String) dataSetWatches.elementAt(i);
   }

   public boolean isVGrid() {
      return vGrid;
   }

   public boolean isHGrid() {
      return hGrid;
   }

   public boolean isPaused() {
      return pause;
   }

   public boolean isAutoFit() {
      return autoFit;
   }

   public void setAutoFit(boolean b) {
      autoFit = b;
      graphCanvas.repaint();
   }

   public void setPause(boolean b) {
      // Passes the pause flag to each watched data set; while paused the canvas draws each set's
      // paused data instead of its live data.
      pause = b;
      for (int i = 0; i < dataSetWatches.size(); i++) {
         getDataSet(getDataSetWatch(i)).setPaused(b);
      }
   }

   public GraphScale getXAxis() {
      return xAxisScale;
   }

   public GraphScale getYAxis() {
      return yAxisScale;
   }

   public int getYAxisMin() {
      return yAxisScale.getMinimum();
   }

   public int getYAxisMax() {
      return yAxisScale.getMaximum();
   }

   public int getYAxisInterval() {
      return yAxisScale.getIntervals();
   }

   public int getXAxisMin() {
      return xAxisScale.getMinimum();
   }

   public int getXAxisMax() {
      return xAxisScale.getMaximum();
   }

   public int getXAxisInterval() {
      return xAxisScale.getIntervals();
   }

   /**
    * Swaps the name with its predecessor, moving it one step toward the top of the drawing order,
    * and returns its new index; a name already first returns -1 unchanged, and an unknown name
    * returns -2.
    */
   public int increasePriority(String name) {
      int index = dataSetWatches.indexOf(name);
      if (index > 0) {
         dataSetWatches.setElementAt(dataSetWatches.elementAt(index - 1), index);
         dataSetWatches.setElementAt(name, index - 1);
      }
      return index - 1;
   }

   public void resetDataSets() {
      for (int i = 0; i < dataSetWatches.size(); i++) {
         getDataSet(getDataSetWatch(i)).reset();
      }
   }

   /**
    * Doubles the y-axis top while it is below 9000000 and turns auto-fit off so the next repaint
    * keeps the new scale; zoomIn halves it but only from above 1, so 3 becomes 1.
    */
   public void zoomOut() {
      if (getYAxisMax() < 9000000) {
         autoFit = false;
         graphCanvas.scaleYAxisTo(getYAxisMax() * 2);
      }
   }

   public void zoomIn() {
      if (getYAxisMax() > 1) {
         autoFit = false;
         graphCanvas.scaleYAxisTo(getYAxisMax() / 2);
      }
   }

   public void setUpdateInterval(double d) {
      // Seconds to milliseconds, e.g. 0.5 becomes 500; the sample count depends on it, so it is
      // recomputed.
      updateInterval = (int) (d * 1000);
      updateMaxDataSetSize();
   }

   public void setXAxisScale(String name, int min, int max, int intvls, int units) {
      xAxisScale.setScale(name, min, max, intvls, units);
      updateMaxDataSetSize();
      graphCanvas.updateXAxis();
   }

   public void setYAxisScale(String name, int min, int max, int intvls) {
      yAxisScale.setScale(name, min, max, intvls, GraphScale.NONE);
      graphCanvas.updateYAxis();
   }

   public void updateMaxDataSetSize() {
      // One slot per interval plus the sample at time zero, e.g. a 60000 ms axis with 1000 ms
      // updates gives 61. The interval must already be nonzero or the integer division throws.
      maxDataSetSize = xAxisScale.getMaximum() / updateInterval + 1;
   }

   public void trackDataSet(String statName, String dataSetName, Color color) {
      DataSet dataSet = new DataSet(this, dataSetName, color);
      dataSets.put(statName, dataSet);
      // New names go to the front, so the newest data set is drawn on top.
      dataSetWatches.insertElementAt(statName, 0);
   }

   /**
    * The name and its data set go together while the update loop is not sampling, so the loop
    * never looks up a watch whose data set is gone.
    */
   public void removeDataSet(String statName) {
      synchronized (dataSetWatches) {
         dataSetWatches.removeElement(statName);
         dataSets.remove(statName);
      }
   }

   public void startThread() {
      if (updateThread == null) {
         updateThread = new Thread(this);
         updateThread.start();
      }
   }

   public void suspendThread() {
      // Spins until the loop reaches its suspend check, which can take up to one update interval;
      // resumeThread likewise waits until the loop clears suspended.
      if (updateThread != null) {
         requestSuspend = true;
         while (suspended == false) {
         }
      }
   }

   public void resumeThread() {
      if (updateThread != null) {
         requestSuspend = false;
         while (suspended == true) {
         }
      }
   }

   public void run() {
      while (true) {
         try {
            // Sleeping first means the first sample is taken one interval after start.
            Thread.sleep(updateInterval);
         } catch (InterruptedException e) {
         }
         if (requestSuspend) {
            suspended = true;
            // Polls every 50 ms until resumeThread clears the request.
            while (requestSuspend == true) {
               try {
                  Thread.sleep(50);
               } catch (InterruptedException e) {
               }
            }
         }
         // Cleared on every pass, which is what lets resumeThread's wait finish.
         suspended = false;
         synchronized (dataSetWatches) {
            for (int i = 0; i < dataSetWatches.size(); i++) {
               String name = (String) dataSetWatches.elementAt(i);
               DataSet d = (DataSet) dataSets.get(name);
               // Each watch has a data set: removeDataSet waits until this loop is done.
               d.add(monitor.getServerInfo().getStat(name));
            }
         }
         // Repainting and panel refreshes run outside the lock, so removeDataSet is held up only
         // during sampling.
         graphCanvas.repaint();
         monitor.updateClientPanel();
         monitor.updateFilePanel();
         monitor.updateKeyPanel(2);
         monitor.updateResourcePanel();
      }
   }
}
