/*
 * Draws the live graph into an off-screen image and copies it to the screen in one step. Each
 * update clears the image, draws an optional zoom band, horizontal and vertical grid lines, then
 * every visible watched data set as a line or band, tracking the largest value drawn so auto-fit
 * can rescale the y-axis. Scale factors turn milliseconds and data values into pixels and are
 * recomputed whenever the canvas size or an axis changes. Mouse drags select a value range that
 * becomes the new y-axis, and a control-click returns to auto-fit.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Vector;

public class GraphCanvas extends Canvas {

   private Monitor monitor;
   private Graph graph;
   private double xAxisScaleFactor, yAxisScaleFactor;
   private Color gridColor = Color.darkGray;
   private double hSpacing, vSpacing;
   private int width, height, inset, oldWidth, oldHeight;
   private Image offScreenImage;
   private Graphics offScreen = null;
   private boolean mouseDrag = false, cancelZoom = false;
   private int zoomStart1, zoomStart2, zoomStop, zoomYCoord1, zoomYCoord2;
   private Color zoomColor = Colors.bgColor;

   public GraphCanvas(Monitor monitor, Graph graph) {
      this.monitor = monitor;
      this.graph = graph;
      setBackground(Color.black);
   }

   public void scaleYAxisTo(int i) {
      // Always resets the minimum to 0 and keeps the interval count; the repaint here means an
      // auto-fit rescale triggers another full update.
      graph.getYAxis().setScale("", 0, i, graph.getYAxisInterval(), GraphScale.NONE);
      updateYAxis();
      repaint();
   }

   public void updateXAxis() {
      // Pixels per millisecond; it depends on width, which update sets, so update recomputes it on
      // a resize.
      xAxisScaleFactor = (double) width / graph.getXAxisMax();
      graph.getXAxis().repaint();
   }

   public void updateYAxis() {
      // Pixels per data unit over the plot height minus the inset row kept for the top label, e.g.
      // height 200, inset 15 and a range 0 to 100 give 1.85.
      yAxisScaleFactor = (double) (height - inset) / (graph.getYAxisMax() - graph.getYAxisMin());
      graph.getYAxis().repaint();
   }

   public int getXCoord(double d) {
      return (int) (d * xAxisScaleFactor);
   }

   public int getYCoord(double d) {
      // Flips because screen y grows downward: with factor 1.85, value 50 maps to 200 - 92 = 108.
      // Callers subtract the axis minimum first.
      return height - (int) (d * yAxisScaleFactor);
   }
   
   public int getYValue(int y) {
      // Inverse of getYCoord, truncated toward zero.
      return (int) ((height - (double) y) / yAxisScaleFactor);
   }

   public void update(Graphics g) {
      // Leaves a margin of two pixels across and one down; the image is made one pixel taller than
      // height so the row at height itself can be drawn.
      width = size().width - 2;
      height = size().height - 1;
      inset = getFontMetrics(getFont()).getHeight();
      // A new image is made only on first paint or a size change, and the scale factors are
      // refreshed at the same point since they depend on width and height.
      if ((offScreen == null) || (oldWidth != width) || (oldHeight != height)) {
         updateXAxis();
         updateYAxis();
         oldWidth = width;
         oldHeight = height;
         offScreenImage = createImage(oldWidth, oldHeight + 1);
         offScreen = offScreenImage.getGraphics();
      }
      offScreen.setColor(getBackground());
      offScreen.fillRect(0, 0, width, height + 1);

      // draw zoom preview if zoom selection is in progress
      if (mouseDrag) {
         offScreen.setColor(zoomColor);
         // The band runs from the drag start value to the current end and fills the full width.
         int zoomYCoord = getYCoord(zoomStart2 - graph.getYAxisMin());
         int top = Math.min(zoomYCoord, zoomYCoord2);
         int h = Math.max(zoomYCoord, zoomYCoord2) - top;
         offScreen.fillRect(0, top, width, h);
      }

      // draw grid lines
      offScreen.setColor(gridColor);
      if (graph.isHGrid()) {
         // Spacing is rounded up to whole units so grid lines fall on integer values; for an empty
         // range it is zero and falls back to a fractional step, or to 1 when that is zero too.
         hSpacing = (int) Math.ceil((graph.getYAxisMax() - graph.getYAxisMin()) / (double)graph.getYAxisInterval());
         if (hSpacing == 0.0) hSpacing = (double) graph.getYAxisMax() / graph.getYAxisInterval();
         if (hSpacing == 0.0) hSpacing = 1;
         // Lines use the same step as the vertical GraphScale labels, so each label sits on a
         // line; e.g. range 0 to 100 with 4 intervals draws lines at 0, 25, 50, 75 and 100.
         for (int i = 0; i * hSpacing <= graph.getYAxisMax() - graph.getYAxisMin(); i++) {
            // Skips lines at fractional values, which only the fractional fallback step can
            // produce.
            if ((int) (i * hSpacing) == i * hSpacing) {
               offScreen.drawLine(0, getYCoord(i * hSpacing),
                                  width, getYCoord(i * hSpacing));
            }
         }
      }
      if (graph.isVGrid()) {
         vSpacing = (double) graph.getXAxisMax() / graph.getXAxisInterval();
         // Starts at 1 and stops short of the maximum, so no line sits on the left or right edge.
         for (int i = 1; i * vSpacing < graph.getXAxisMax(); i++) {
            offScreen.drawLine(getXCoord(i * vSpacing), inset,
                               getXCoord(i * vSpacing), height + 1);
         }
      }

      // draw graph data (lines, polygons)
      int max, x1, x2, y1, y2;
      DataSet d;
      Vector points;
      max = 0;
      // Walks the watch list backwards so entry 0 is drawn last and lies on top.
      for (int i = graph.getDataSetWatches().size() - 1; i >= 0; i--) {
         d = graph.getDataSet(graph.getDataSetWatch(i));
         offScreen.setColor(d.getColor());
         if (d.isVisible()) {
            if (graph.isPaused()) points = d.getPausedData();
            else points = d.getData();
            for (int j = 1; j < points.size(); j++) {
               // max collects the largest value over every visible set, for auto-fit below.
               max = Math.max(((Integer) points.elementAt(j - 1)).intValue(), max);
               max = Math.max(((Integer) points.elementAt(j)).intValue(), max);
               // Element 0 is placed at the right edge and each later element one update interval
               // further left.
               x1 = getXCoord(graph.getXAxisMax() - (j - 1) * graph.getUpdateInterval());
               y1 = getYCoord(((Integer) points.elementAt(j - 1)).intValue() - graph.getYAxisMin());
               x2 = getXCoord(graph.getXAxisMax() - j * graph.getUpdateInterval());
               y2 = getYCoord(((Integer) points.elementAt(j)).intValue() - graph.getYAxisMin());
               if (d.getWidth() == 1) {
                  offScreen.drawLine(x1, y1, x2, y2);
               }
               else {          // polygons are drawn offset from the line points
                  // Width 2 fills between the line and its copy one pixel up-left; wider sets span
                  // from one pixel up-left to one down-right. Outlining after the fill covers the
                  // edge pixels the fill leaves out.
                  Polygon p = new Polygon();
                  p.addPoint(x1 - 1, y1 - 1);
                  p.addPoint(x2 - 1, y2 - 1);
                  if (d.getWidth() == 2) {
                     p.addPoint(x2, y2);
                     p.addPoint(x1, y1);
                  }
                  else {
                     p.addPoint(x2 + 1, y2 + 1);
                     p.addPoint(x1 + 1, y1 + 1);
                  }
                  offScreen.fillPolygon(p);
                  offScreen.drawPolygon(p);
               }
            }
         }
      }

      // automatically scale up/down if necessary
      if (graph.isAutoFit()) {
         // Rescales to one and a half times the largest drawn value when it overflows the top,
         // when the minimum is above zero, or when it uses under a third of a top above 20; e.g.
         // max 100 with top 80 gives 150, and max 10 with top 90 gives 15, which the floor check
         // then raises to 20.
         if (max > graph.getYAxisMax() || graph.getYAxisMin() > 0
            || max < (graph.getYAxisMax() / 3) && graph.getYAxisMax() > 20) {
            scaleYAxisTo((int) Math.ceil(max * 1.5));
         }
         if (graph.getYAxisMax() < 20) {
            scaleYAxisTo(20);
         }
      }
      monitor.setUptime();
      g.drawImage(offScreenImage, 0, 0, this);
   }

   public void paint(Graphics g) {
      update(g);
   }

   public boolean mouseDown(Event evt, int x, int y) {
      // Returning false lets a plain click pass on to the parent under the AWT 1.0 event model.
      if (!evt.controlDown()) {
         return false;
      }
      else {                   // control+click on graph to restore autofit
         graph.setAutoFit(true);
         return true;
      }
   }

   public boolean mouseDrag(Event evt, int x, int y) {
      if (evt.target == this && !cancelZoom) {
         if (!mouseDrag) {
            // The first drag event fixes the start; the plus one rounds its truncated value
            // upward.
            zoomStart1 = getYValue(y) + graph.getYAxisMin() + 1;
            zoomYCoord1 = getYCoord(zoomStart1 - graph.getYAxisMin());
            mouseDrag = true;
            // Shows a hint that dragging off the graph cancels the zoom.
            monitor.getStatusBar().rollOver("如果想取消放大，请将鼠标拖离图表区域.", Color.blue);
         }
         else if (x >= 0 && y >= inset && x <= width && y <= height) {
            // Dragging down keeps the start rounded up and truncates the end; dragging up rounds
            // the end up and the start down, so either way the band widens out to whole units
            // enclosing the drag.
            if (y > zoomYCoord1) {
               zoomStop = getYValue(y) + graph.getYAxisMin();
               zoomStart2 = zoomStart1;
            }
            else {
               zoomStop = getYValue(y) + graph.getYAxisMin() + 1;
               zoomStart2 = zoomStart1 - 1;
            }
            zoomYCoord2 = getYCoord(zoomStop - graph.getYAxisMin());
            repaint();
         }
         else {
            cancelZoom = true;
            mouseDrag = false;
            repaint();
            monitor.getStatusBar().restore();
         }
         return true;
      }
      return false;
   }

   public boolean mouseUp(Event evt, int x, int y) {
      if (evt.target != this) {
         return false;
      }
      if (!cancelZoom && mouseDrag) {
         if (y > zoomYCoord1) {
            zoomStop = getYValue(y) + graph.getYAxisMin();
            zoomStart2 = zoomStart1;
         }
         else {
            zoomStop = getYValue(y) + graph.getYAxisMin() + 1;
            zoomStart2 = zoomStart1 - 1;
         }
         zoomYCoord2 = getYCoord(zoomStop - graph.getYAxisMin());
         // Orders the ends so the range is valid whichever way the drag went, then clamps the
         // bottom at 0.
         int min = Math.min(zoomStart2, zoomStop);
         int max = Math.max(zoomStart2, zoomStop);
         if (min < 0) {
            min = 0;
         }
         graph.getYAxis().setScale("", min, max, graph.getYAxisInterval(), GraphScale.NONE);
         updateYAxis();
         // Auto-fit is turned off so the next paint does not undo the zoom; setAutoFit also
         // repaints.
         graph.setAutoFit(false);
         monitor.getStatusBar().restore();
      }
      // Reset on every release over the canvas, including after a cancel, so the next drag starts
      // fresh.
      cancelZoom = false;
      mouseDrag = false;
      return true;
   }
}
