/*
 * Shows one named performance reading: the name in a coloured strip at the top, the formatted
 * value near the bottom and, only for the unit "%", a vertical bar between them. setValue stores
 * the number, formats its string and requests a repaint. update draws everything into an
 * off-screen image, then copies that image to the screen in one step. The image and its bevelled
 * border are created on the first update and reused afterwards.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

//==============================================================================
//BarGraph类
//==============================================================================
public class BarGraph extends Canvas
{
	/** 性能项名称 */
    private String name;
    /** 性能值 */
    private int value;
    /** 性能值字符串 */
    private String valueString;
    /** 性能值单位 */
    private String unit;

    /** 画布的背景颜色 */
    private Color bColor;
    /** 画布的条柱背景色 */
    private Color barColor;
    /** 性能数据区的背景色(数值前景颜色) */
    private Color fColor;

    /** 性能值字体 */
    private Font nameFont;
    /** 性能值字体Matrix */
    private FontMetrics fm;

    /** 画布显示的宽度 */
    private int width, height;
    /** 原先画布的宽度、高度 */
    private int oldWidth, oldHeight;

    /** 描绘条柱的上下左右边界点 */
    private int top, bottom, left, right;

	private Image offScreenImage;
	private Graphics offScreen;

	public BarGraph (String name, String units)
	{
		unit = units;
		this.name = name;
		valueString = "100%";
		bColor = Color.black;
		barColor = Colors.bgColor;
		fColor = Colors.fgColor;

		nameFont = new Font("Dialog", Font.BOLD, 12);
		fm = getFontMetrics(nameFont);

		setBackground( bColor );
		// Height is 100 pixels plus one text line, and other units drop 65 of those pixels because
		// no bar is drawn for them. Width is at least 150, or the name's width plus 10, so a
		// 200-pixel name gives 210.
		height = 100 + fm.getHeight();
		if ( units != "%" ) height -= 65;
		width = Math.max(150, fm.stringWidth(name) + 10 );
		resize( width, height );
    }

	/** 设置性能项值 */
    public void setValue(int value) {
	this.value = value;
	// Byte counts are shown in units of 1024 and rates in units of 1000, truncated: 5120 gives "5
	// \tK" and 2500 gives "2 Kbps".
	if ( unit == "\tK" )
	{
		valueString = (int)( (double)value / 1024 ) + " " + unit;
	} else if ( unit == "Kbps" ) {
		valueString = (int)( (double)value / 1000 ) + " " + unit;
	} else
	{
		valueString = value + " " + unit;
	}
	repaint();
    }

    public void update(Graphics g) {
		top = 0;
		left = 0;
		right = width - 1;
		bottom = height - 1;

		if ( offScreen == null )
		{
			offScreenImage = createImage( width, height );
			offScreen = offScreenImage.getGraphics();

			// 描绘画布外框
			offScreen.setColor(Color.white);
			offScreen.drawLine(left, top, left, bottom);
			offScreen.drawLine(left, top, right, top);
			offScreen.setColor(new Color(200, 200, 204));
			offScreen.drawLine(left + 1, top + 1, left + 1, bottom - 1);
			offScreen.drawLine(left + 1, top + 1, right - 1, top + 1);
			offScreen.setColor(new Color(64, 64, 128));
			offScreen.drawLine(left, bottom, right, bottom);
			offScreen.drawLine(right, top, right, bottom);
			offScreen.setColor(new Color(128, 128, 204));
			offScreen.drawLine(left + 1, bottom - 1, right - 1, bottom - 1);
			offScreen.drawLine(right - 1, top + 1, right - 1, bottom - 1);
		}

		// 画布背景
		offScreen.setColor(bColor);
		offScreen.fillRect(left + 2, top + 2, (right - left - 4) + 1, (bottom - top - 4) + 1);

		top += 2;
        // Raises the bottom edge so the value string's baseline leaves room for descenders above
        // the border.
        bottom -= 2 + 2 * fm.getDescent();
		left += 2;
		right -= 2;

		// 性能项条和字符串
		offScreen.setColor(barColor);
		offScreen.fillRect(left, top, right - left + 1, fm.getHeight() + 2*fm.getDescent() );
		offScreen.setColor(fColor);
		offScreen.setFont(nameFont);
		offScreen.drawString(name, width / 2 - fm.stringWidth( name ) / 2, top + fm.getHeight() );
		offScreen.drawString(valueString, width / 2 - fm.stringWidth( valueString ) / 2, bottom );

		// 描绘条柱
		if (unit == "%")
		{
			top += 2 * fm.getHeight();
			bottom -= fm.getHeight();
			int nobs = 3;
			int boxwidth = 40;
			int boxheight = bottom - top;
			// Rounds the bar height down to a multiple of nobs, so 100 becomes 99 with 33
			// increments, and the dividers lie 3 pixels apart.
			boxheight = (boxheight / nobs) * nobs;
			int increments = (boxheight / nobs);
			offScreen.setColor(barColor);
			offScreen.fillRect(width / 2 - boxwidth / 2, top, boxwidth, boxheight);

			// The value is read as a percentage: with boxheight 99 and value 50 the fill is 49
			// pixels, rising from the bar's bottom.
			int fillheight = (int) (((double)boxheight / 100) * value);
			offScreen.setColor(fColor);
			offScreen.fillRect(width / 2 - boxwidth / 2, (top + boxheight) - fillheight, boxwidth, fillheight);
			if (value > 80)
			{
				offScreen.setColor(Color.red);
				// The red part starts at the top of the fill and covers the share above 80, so
				// value 90 paints 9 red pixels.
				offScreen.fillRect(width / 2 - boxwidth / 2, (top + boxheight) - fillheight, boxwidth, (int) (((double)boxheight / 100) * (value - 80)) );
			}

			// 分格线
			for(int i = 0; i < increments; i++)
			{
				offScreen.setColor(bColor);
				offScreen.drawLine(width / 2 - boxwidth / 2, top + i * boxheight / increments, width / 2 + boxwidth / 2, top + i * boxheight / increments);
			}

			offScreen.drawLine(width / 2, top, width / 2, bottom);
		}

		g.drawImage(offScreenImage, 0, 0, this);
    }

    public void paint(Graphics g) {
		resize(width, height);
		update(g);
    }
}
