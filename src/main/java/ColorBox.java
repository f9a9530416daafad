/*
 * A colour and line-width picker: a ColorCanvas preview beside up and down triangle buttons that
 * step through a palette of 14 colours shared by all instances. Each change, including a click on
 * the canvas that cycles the width, is re-posted as an ACTION_EVENT whose target is this box, so
 * the enclosing container sees one event source.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

//==============================================================================
//ColorBox类
//==============================================================================
public class ColorBox extends Panel
{
	/** 可选颜色列表 */
    public static Vector colorList = null;

    /** 描述字符 */
    private String name;

    private ColorCanvas colorCanvas;

    private TriangleButton upButton;
    private TriangleButton downButton;

    public ColorBox(Color color) {
	makeColorList();
	colorCanvas = new ColorCanvas();
	// setColor forwards to the canvas, so it must run after colorCanvas is created.
	setColor(color);

	// The two buttons differ only in the direction argument, UP or DOWN.
	upButton = new TriangleButton(16, 10, 2, TriangleButton.UP, Colors.bgColor, Color.gray, Colors.bgColorGrid, false);
	downButton = new TriangleButton(16, 10, 2, TriangleButton.DOWN, Colors.bgColor, Color.gray, Colors.bgColorGrid, false);

	Panel panel = new Panel();
	panel.setLayout(new GridLayout(2, 1, 1, 1));
	panel.add(upButton);
	panel.add(downButton);

	setBackground(Colors.bgColorGrid);
	setLayout(new BorderLayout());
	add("Center", colorCanvas);
	add("East", panel);
    }

    public Color getColor() {
	return colorCanvas.getColor();
    }

    /**
     * Shadows Component.getWidth: returns the canvas line width, not the panel's pixel width.
     */
    public int getWidth() {
	return colorCanvas.getWidth();
    }

    /**
     * Overrides Component.getName with this class's own name field, set through setName.
     */
    public String getName() {
	return name;
    }

    public void setColor(Color color) {
	colorCanvas.setColor(color);
    }

    public void setWidth(int w) {
	colorCanvas.setWidth(w);
    }

    public void setName(String value) {
	name = value;
    }

    private void makeColorList() {
	// The palette is static and built by the first ColorBox constructed; later instances reuse it.
	if (colorList != null) return;
	colorList = new Vector();
	colorList.addElement(Color.black);
	colorList.addElement(Color.blue);
	colorList.addElement(Color.cyan);
	colorList.addElement(Color.gray);
	colorList.addElement(Color.green);
	colorList.addElement(Color.lightGray);
	colorList.addElement(Color.magenta);
	colorList.addElement(Color.orange);
	colorList.addElement(Color.pink);
	colorList.addElement(Color.red);
	colorList.addElement(Color.white);
	colorList.addElement(Color.yellow);
	// some custom colors
	colorList.addElement(new Color(128, 64, 0));
	colorList.addElement(new Color(128, 0, 128));
    }

    public boolean action(Event event, Object arg) {
	// Colours are compared by value, as a page's colours are new objects; one not in the list steps
	// down to the last entry and up to the first.
	if (event.target == downButton) {
	    if (colorList.indexOf(colorCanvas.getColor()) <= 0)
		setColor((Color)colorList.lastElement());
	    else
		setColor((Color)colorList.elementAt(colorList.indexOf(colorCanvas.getColor()) - 1));
	    // Re-posts the click as an action from this box, so parents receive the new colour through
	    // one source.
	    deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, null));

	    return true;

	} else if (event.target == upButton) {
	    if (colorCanvas.getColor().equals(colorList.lastElement()))
		setColor((Color)colorList.firstElement());
	    else
		setColor((Color)colorList.elementAt(colorList.indexOf(colorCanvas.getColor()) + 1));
 	    deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, null));

	    return true;

	} else if (event.target == colorCanvas) {
	    // 循环切换线宽 1..3
	    setWidth(getWidth() % 3 + 1);
 	    deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x, event.y, event.key, event.modifiers, null));

	    return true;

	} else {
	    return false;
	}
    }
}
