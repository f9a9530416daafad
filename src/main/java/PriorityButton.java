/*
 * An 18-by-18 pixel push button drawn through an offscreen image. update fills the background
 * colour and, when the button is visible, draws an arrow whose colour shows whether it is pressed.
 * mouseDown and mouseUp flip the pressed state and repaint. A release on a visible button posts an
 * ACTION_EVENT with this button as target; an invisible one still consumes the click.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

public class PriorityButton extends Canvas {
    private final static int WIDTH = 18;
    private final static int HEIGHT = 18;

    private final static int INSET = 2;

    private Polygon triangle;
    private Color bcolor;
	private String name;
    private boolean up = true;
    private boolean visible;

    /* double-buffering */
    private Image offscreenImage;
    private Graphics offscreen = null;

    public PriorityButton(Color color, boolean isVisible) {
        bcolor = color;
        visible = isVisible;

        triangle = new Polygon();
        // The triangle's tip is at (9,2) and its base corners are at (2,9) and (16,9), since
        // HEIGHT/2+INSET-2 is 9+2-2.
        triangle.addPoint(WIDTH/2, INSET);
        triangle.addPoint(INSET, HEIGHT/2+INSET-2);
        triangle.addPoint(WIDTH-INSET, HEIGHT/2+INSET-2);
        resize(WIDTH, HEIGHT);
    }

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

    public void update(Graphics g) {
        // The buffer is created on the first paint rather than in the constructor, then reused on
        // every later update.
        if (offscreen == null) {
            offscreenImage = createImage(WIDTH, HEIGHT);
            offscreen = offscreenImage.getGraphics();
        }
		/* Set the background color */
        offscreen.setColor(bcolor);
        offscreen.fillRect(0, 0, WIDTH, HEIGHT);

        if (up) {
			offscreen.setColor(Colors.bgColor);
        } else {
			offscreen.setColor(Color.gray);
		}
        if (visible) {
			offscreen.fillPolygon(triangle);
			// A stem runs from (8,9) down 7 pixels, then a 6-pixel foot at y 14 turns right.
			offscreen.fillRect(WIDTH/2-1, HEIGHT/2, 2, 7);
			offscreen.fillRect(WIDTH/2-1, HEIGHT/2+5, 6, 2);
        }

        g.drawImage(offscreenImage, 0, 0, this);
    }

    public void paint(Graphics g) {
		update(g);
    }

    public boolean mouseDown(Event e, int x, int y) {
        if (e.target == this) {
            up = false;
            repaint();
            return true;
        }
        return false;
    }

    public boolean mouseUp(Event e, int x, int y) {
        if (e.target == this) {
            up = true;
            repaint();
            if (visible)
		deliverEvent(new Event(this, e.when, 
				       Event.ACTION_EVENT, e.x, e.y,
				       e.key, e.modifiers, null));
            return true;
        }
        return false;
    }
}
