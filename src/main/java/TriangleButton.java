import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

/**
 * Arrow-shaped AWT button. It draws through an offscreen image, shows color2 while pressed, and
 * fires an ACTION_EVENT on release.
 */
public class TriangleButton extends Canvas {
   private int width;
   private int height;
   private int inset;
   private int direction;
   private Color color1;
   private Color color2;
   private Color bcolor;
   private Polygon triangle;
   private Polygon triangle2;
   private boolean flip;
   private boolean up = true;
   private int state = UP;

   private Image offscreenImage;
   private Graphics offscreen = null;

   public static final int LEFT  = 0;
   public static final int UP    = 1;
   public static final int RIGHT = 2;
   public static final int DOWN  = 3;

   /**  Creates a triangle shaped button
  *   @param w  width of button
  *   @param h  height of button
  *   @param ins  inset of triangle within button area
  *   @param dir  direction in which the arrowhead should point.
  *   @param c1  color of button face
  *   @param c2  color of button face when mouse button is pressed
  *   @param bc  color of button background
  *   @param flp if true, each release of the mouse button toggles between
  *              the triangle pointing in the given direction and its
  *              mirror image.
   **/
   public TriangleButton (int w,int h,int ins,int dir,Color c1,Color c2,Color bc,boolean flp) {
	width = w;
        height = h;
        inset = ins;
        color1 = c1;
        color2 = c2;
        bcolor = bc;
	resize(width,height);
        flip = flp;
        direction = dir;

   }

   public int getState() {
        return state;
   }

   public void setState(int newState) {
       state = newState;
       repaint();
   }


   private void makeTriangles() {
        triangle = new Polygon();
        triangle2 = new Polygon();
        switch(direction) {

           case LEFT:
        	makeLeft(triangle);
                makeRight(triangle2);
                break;

           case UP:
        	makeUp(triangle);
                makeDown(triangle2);
                break;

           case RIGHT:
        	makeRight(triangle);
                makeLeft(triangle2);
                break;

           case DOWN:
           // Any unknown direction falls back to pointing down, with up as the mirror.
           default:
        	makeDown(triangle);
                makeUp(triangle2);
                break;

        }
   }

   private void makeLeft(Polygon t) {
        t.addPoint(width-inset, inset);
        t.addPoint(width-inset, height-inset);
        // Apex at mid-height. With height 20 and inset 3, the points are (w-3,3), (w-3,17) and
        // (3,10).
        t.addPoint(inset, height/2);
   }

   private void makeRight(Polygon t) {
        t.addPoint(inset, inset);
        t.addPoint(inset, height-inset);
        t.addPoint(width-inset, height/2);
   }

   private void makeUp(Polygon t) {
        t.addPoint(width/2, inset);
        t.addPoint(inset, height-inset);
        t.addPoint(width-inset, height-inset);
   }

   private void makeDown(Polygon t) {
        t.addPoint(inset, inset);
        t.addPoint(width-inset, inset);
        t.addPoint(width/2, height-inset);
   }

   public void update(Graphics g) {
        // buffer drawing onto an offscreen bitmap
        if (offscreen == null) {
            // Built lazily on first paint because createImage returns null until the component has
            // a peer. The size and inset are fixed from then on, so the polygons are never
            // rebuilt.
            makeTriangles();
            offscreenImage = createImage(width,height);
            offscreen = offscreenImage.getGraphics();
        }

        offscreen.setColor(bcolor);
        offscreen.fillRect(0, 0, width, height);
        if (up) {
            offscreen.setColor(color1);
        } else {
            offscreen.setColor(color2);
        }
        // Only state UP draws the primary triangle. Any other value, including 2 set on flip and
        // RIGHT which is also 2, draws the mirror image.
        if (state == UP) {
            offscreen.fillPolygon(triangle);
        } else {
            offscreen.fillPolygon(triangle2);
        }
        g.drawImage(offscreenImage, 0, 0, this);
   }

   public void paint(Graphics g) {
       // paint shares update's path so that every draw goes through the buffer and never clears to
       // the background first.
       update(g);
   }

   public boolean mouseDown(Event e,int x,int y) {
        if (e.target == this) {
		up = false;
                repaint();
       		return true;
        } else { return false; }
   }

   public boolean mouseUp(Event e,int x,int y) {
        if (e.target == this) {
		up = true;
            	if (flip) {
                    if (state == UP) {
                        // Flip toggles only between UP and 2, whatever the direction given. The
                        // first release always switches to the mirrored triangle.
                        state = 2;
                    } else {
                        state = UP;
                    }
                }
                repaint();
                // Sent after the state change, so a listener reading getState sees the new value.
                deliverEvent(new Event(this,e.when,Event.ACTION_EVENT,e.x,e.y,e.key,e.modifiers,null));
       		return true;
        } else { return false; }
   }


}
