/*
 * A tab drawn as a rounded rectangle, sized to its name padded by two spaces on each side. Each
 * release inside it toggles the active state, repaints in the matching colours and posts an
 * ACTION_EVENT.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TabButton extends Canvas{
    private int width, height;
    private String name;
    private Color inactiveColor, activeColor;
    private Font f;
    private FontMetrics fm;
    private boolean active = false;

    public TabButton(String n) {
	super();
	name = n;
	inactiveColor = new Color(230, 230, 230);
	activeColor = Colors.bgColor;
	f = new Font("Dialog", Font.PLAIN, 12);
	fm = getFontMetrics(f);
	width = fm.stringWidth("  "+n+"  ");
	height = fm.getHeight();
	resize(width, height);
    }

    public boolean isActive() {
	return active;
    }

    public void setActive(boolean b) {
	active = b;
	repaint();
    }

    public void paint(Graphics g) {
	if (active) {
	    g.setColor(activeColor);
	} else {
	    g.setColor(inactiveColor);
	}
	// The rectangle is 10 pixels taller than the canvas, so only its top corners show rounded.
	g.fillRoundRect(0, 0, width, height+10, 10, 10);
	if (active) {
	    g.setColor(Colors.fgColor);
	} else {
	    g.setColor(Colors.bgColor);
	}
	g.setFont(f);
	// Text starts at x 0, with two leading spaces as margin, and its baseline sits at the font
	// ascent.
	g.drawString("  "+name, 0, fm.getAscent());		
    }

    public boolean mouseUp(Event e, int x, int y) {
	if (e.target == this) {
	    active = !active;
	    repaint();
	    deliverEvent(new Event(this, e.when, 
				   Event.ACTION_EVENT, e.x, e.y,
				   e.key, e.modifiers, null));
	    return true;
	}
	return false;
    }

}
