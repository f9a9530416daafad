/*
 * Draws the labels for one axis of the graph canvas, with a vertical instance for values and a
 * horizontal one for time. setScale only stores the range, interval count and units; callers
 * repaint afterwards, and label positions come from the canvas's coordinate methods so they line
 * up with its grid. The horizontal scale counts time back from the right edge, labelling 0 there
 * and the axis maximum at the left, formatted as minutes, seconds or plain numbers. The static
 * helpers turn minutes or seconds into the milliseconds the x-axis uses.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GraphScale extends Canvas {

   private String name;
   private int minimum, maximum, intervals;
   private boolean vertical;
   private GraphCanvas graphCanvas;
   /**
    * Width of the vertical scale; the horizontal scale is made WIDTH - 10 = 40 pixels tall.
    */
   private final int WIDTH = 50;
   private final int ADJ = 10;    // x-axis label offset
   public final static int NONE = 0, SECONDS = 1, MINUTES = 2;
   private int units = NONE;

   public GraphScale(GraphCanvas graphcanvas, boolean vert) {
      graphCanvas = graphcanvas;
      minimum = 0; maximum = 0; intervals = 0;
      vertical = vert;
      if (vert) {
         resize(WIDTH, graphcanvas.size().height);
      }
      else {
         resize(graphcanvas.size().width + WIDTH, WIDTH - 10);
      }
   }

   public int getMaximum() {
      return maximum;
   }

   public int getMinimum() {
      return minimum;
   }

   public int getIntervals() {
      return intervals;
   }

   public void setScale(String name, int min, int max, int intvls, int units) {
      this.name = name;
      minimum = min;
      maximum = max;
      intervals = intvls;
      this.units = units;
   }

   public static int minutes(double minutes) {
      // E.g. minutes(0.5) is 30000 ms and seconds(2.5) is 2500.
      return (int) (60000.0 * minutes);
   }

   public static int seconds(double seconds) {
      return (int) (seconds * 1000);
   }

   public void paint(Graphics g) {
      Font font = new Font("Dialog", Font.PLAIN, 10);
      g.setFont(font);
      FontMetrics fontMetrics = getFontMetrics(font);
      String text = "";
      g.setColor(Color.lightGray);
      if (vertical) {
         g.drawLine(size().width - 1, fontMetrics.getHeight(),
                    size().width - 1, size().height);
         // Same rounded-up step as the canvas grid, so each label lands on a grid line showing
         // i*ctr plus the minimum, right-aligned with a trailing space.
         double ctr = (int) Math.ceil((maximum - minimum) / (double) intervals);
         if (ctr == 0.0) ctr = (double) maximum / intervals;
         // An empty range still needs a step, or the loop below never ends.
         if (ctr == 0.0) ctr = 1;
         for (int i = 0; i * ctr <= maximum - minimum; i++) {
            if ((int) (i * ctr) == i * ctr) {
               text = new StringBuffer(String.valueOf((int) (i * ctr + minimum)))
                  .append(" ").toString();
               g.drawString(text, size().width - fontMetrics.stringWidth(text),
                            graphCanvas.getYCoord(i * ctr));
            }
         }
      }
      else {
         g.drawLine(size().height + ADJ - 1, 0, size().width - 2, 0);
         // A fractional step, as the canvas's grid, so a span shorter than its interval count still
         // steps; a zero span gets a step of 1.
         double incr = (double) maximum / intervals;
         if (incr == 0.0) incr = 1;
         for (int i = 0; i * incr <= maximum; i++) {
            if (units == MINUTES) {
               // Cuts to at most three decimals and trims trailing zeros while keeping one digit
               // after the point: 20000 ms gives 0.333 and 120000 ms gives 2.0.
               text = Double.toString((double) i * incr / 60000.0);
               if (text.length() - 1 - text.indexOf('.') > 3)
                  text = text.substring(0, text.indexOf('.') + 4);
               while (text.endsWith("0") && text.length() > text.indexOf('.') + 2) {
                  text = text.substring(0, text.length() - 1);
               }
            }
            else if (units == SECONDS) {
               // Seconds drop trailing zeros and then a bare point, so 5000 ms reads 5 and 2500 ms
               // reads 2.5.
               text = Double.toString(i * incr / 1000.0);
               if (text.length() - 1 - text.indexOf('.') > 3)
                  text = text.substring(0, text.indexOf('.') + 4);
               while (text.endsWith("0")) {
                  text = text.substring(0, text.length() - 1);
               }
               if (text.endsWith(".")) {
                  text = text.substring(0, text.length() - 1);
               }
            }
            else {
               text = Double.toString(i * incr);
            }
            // The label for 0 sits right-aligned at the right edge; later labels are centred,
            // except the last step, which is skipped here.
            if (i == 0) {
               // Adding the height and ADJ shifts labels right past the vertical scale: at the
               // constructed height of 40 this is 50, that scale's WIDTH.
               g.drawString(text, graphCanvas.getXCoord(maximum - i * incr)
                            - fontMetrics.stringWidth(text)
                    + size().height + ADJ, fontMetrics.getAscent());
            }
            else if ((i + 1) * incr <= maximum) {
               g.drawString(text, graphCanvas.getXCoord(maximum - i * incr)
                            - fontMetrics.stringWidth(text) / 2
                    + size().height + ADJ, fontMetrics.getAscent()); // middle labels
            }
         }
         // After the loop text holds the label for the largest step, drawn once more at the left
         // edge, left-aligned.
         g.drawString(text, graphCanvas.getXCoord(0) + size().height
               + ADJ - 1, fontMetrics.getAscent()); // left-most label
         // The axis name is centred, three ascents down.
         g.drawString(name, size().width / 2 - fontMetrics.stringWidth(name) / 2
                      , fontMetrics.getAscent() * 3);
      }
   }
}
