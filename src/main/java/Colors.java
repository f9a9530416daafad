/*
 * Shared colours: bgColor for panel and bar backgrounds, fgColor for bar text, bgColorGrid for
 * label cells and picker backgrounds.
 */
import java.awt.Color;

//==============================================================================
//Colors类
//==============================================================================
public class Colors
{
    public final static Color bgColor = new Color(51, 102, 153);
    public final static Color fgColor = Color.white;
    public final static Color bgColorGrid = new Color(255, 255, 204);
}
