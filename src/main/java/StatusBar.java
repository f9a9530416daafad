/*
 * A label for status messages. print shows normal text, and error shows prefixed bold red text and
 * sets the error flag. rollOver shows a temporary message after saving the current text, colour
 * and font for restore.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;

public class StatusBar extends Label {
    private boolean isError = false;
    private String currentText;
    private String oldText;
    private Color oldColor;
    private Color errorColor;
    private Font oldFont;
    private Font normalFont;
    private Font errorFont;
    private Font rollOverFont;
    private boolean restored = true;

    public StatusBar() {
	super(" ");
	normalFont = new Font("Dialog", Font.PLAIN, 14);
	errorFont = new Font("Dialog", Font.BOLD, 14);
	rollOverFont = new Font("Dialog", Font.BOLD, 14);
	errorColor = Color.red;
	setBackground(Colors.bgColor);
    }

    public boolean isError() {
	return isError;
    }

    public void error(String text) {
	isError = true;
	setText("出错: " + text);
	setFont(errorFont);
	setForeground(errorColor);
    }

    public void print(String text) {
	print(text, normalFont, Colors.fgColor);
    }

    public void print(String text, Font font, Color color) {
	isError = false;
	setText(text);
	setFont(font);
	setForeground(color);
    }

    public void rollOver(String text, Color color) {
	oldText = getText();
	oldColor = getForeground();
	oldFont = getFont();
	currentText = text;
	print(text, rollOverFont, color);
    }

    public void restore() {
	// The check uses ==, so restore acts only while the label still holds the string that rollOver
	// set; printing other text in between cancels it. The error flag is not restored.
	if (getText() == currentText) {
	    print(oldText, oldFont, oldColor);
	}
    }
}
