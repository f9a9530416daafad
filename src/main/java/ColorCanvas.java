/*
 * Previews a colour and line width as a horizontal stroke on a black box, and turns a mouse
 * release inside its bounds into an ACTION_EVENT for its container.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

//==============================================================================
//ColorCanvas类
//==============================================================================
public class ColorCanvas extends Canvas
{
    private final int WIDTH = 50;
    private final int HEIGHT = 20;

    /** 当前颜色色系 */
    private Color currentColor;
    private int currentWidth;

    public ColorCanvas() {
	this.setBackground(Colors.bgColorGrid);
	resize(WIDTH, HEIGHT);
    }

    public Color getColor() {
	return currentColor;
    }

    public int getWidth() {
	return currentWidth;
    }

    public void setColor(Color color) {
	this.currentColor = color;
	repaint();
    }

    public void setWidth(int w) {
	currentWidth = w;
	repaint();
    }

    public void update(Graphics g) {
	g.setColor(Color.black);
	// The black box is inset 3 pixels and the stroke sits 1 pixel inside it, centred vertically,
	// so height 20 and width 3 put its top at y 9.
	g.fillRect(3, 3, size().width - 6, size().height - 6);
	g.setColor(currentColor);
	g.fillRect(4, size().height / 2 - currentWidth / 2, size().width - 8, currentWidth);
    }

    public void paint(Graphics g) {
	update(g);
    }

    public boolean mouseUp(Event event, int x, int y) {
	if (event.target == this) {
	    // A release outside the canvas is ignored, so dragging off cancels the click.
	    if (x < 0 || y < 0 || x > this.size().width || y > this.size().height) return false;
	    deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, null));
	    return true;

	} else {
	    return false;
	}
    }

}
