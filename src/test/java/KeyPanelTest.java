/*
 * Checks the key panel of a monitor started without a server. It covers one row per watched set, a
 * colour box changing a set's colour and line width, the priority button reordering the watches,
 * and scrolling once five sets are watched but only four rows fit. Rows are read through Ui.texts,
 * which rowNames takes to give three texts per row, with the label first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Scrollbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeyPanelTest {

    private Monitor monitor;
    private KeyPanel key;

    /** The program started with no server, its 关键值 tab pressed. */
    @Before
    public void showKeyPanel() throws Exception {
        monitor = Ui.startApp();
        Ui.click(Ui.all(monitor, TabButton.class).get(0));
        key = Ui.all(monitor, KeyPanel.class).get(0);
    }

    @After
    public void close() throws Exception {
        Ui.closeAll();
    }

    /** The label of each row, top down. */
    private List<String> rowNames() {
        List<String> texts = Ui.texts(key);
        List<String> names = new ArrayList<>();
        // Steps by 3 because each row gives its label, current value and peak in that order; with
        // four rows, texts 0, 3, 6 and 9 are the labels.
        for (int i = 0; i < texts.size(); i += 3) names.add(texts.get(i));
        return names;
    }

    @Test
    public void oneRowPerWatchedSetInWatchOrder() throws Exception {
        assertTrue(key.isOnScreen());
        assertEquals(Arrays.asList("# 播放器数目", "# 监视器数目", "# 编码器数目", "# 文件数目"), rowNames());
        List<ColorBox> boxes = Ui.all(key, ColorBox.class);
        assertEquals("playerCount", boxes.get(0).getName());
        assertEquals(Color.red, boxes.get(0).getColor());
        assertEquals(1, boxes.get(0).getWidth());
        // With no server every stat is 0, so the value column reads "0" and the peak text starts
        // with 0.
        assertEquals("0", Ui.texts(key).get(1));
        assertTrue(Ui.texts(key).get(2).startsWith("0 出现在 "));
    }

    @Test
    public void colourBoxSetsTheLinesColourAndWidth() throws Exception {
        ColorBox box = Ui.all(key, ColorBox.class).get(1);
        DataSet monitors = monitor.getGraph().getDataSet("monitorCount");

        // The first triangle steps monitorCount's colour forward to cyan. From there, two steps of
        // the second triangle go back to black.
        Ui.click(Ui.all(box, TriangleButton.class).get(0));
        assertEquals(Color.cyan, monitors.getColor());
        Ui.click(Ui.all(box, TriangleButton.class).get(1));
        Ui.click(Ui.all(box, TriangleButton.class).get(1));
        assertEquals(Color.black, monitors.getColor());

        // Each click on the colour canvas steps the width: 1 becomes 2, and two more clicks bring
        // it back to 1, so the widths wrap around.
        Ui.click(Ui.all(box, ColorCanvas.class).get(0));
        assertEquals(2, monitors.getWidth());
        Ui.click(Ui.all(box, ColorCanvas.class).get(0));
        Ui.click(Ui.all(box, ColorCanvas.class).get(0));
        assertEquals(1, monitors.getWidth());
    }

    @Test
    public void priorityButtonDrawsTheSetAboveTheOneBefore() throws Exception {
        // Button 2 belongs to encoderCount in the third row. It swaps that set with monitorCount
        // above it, both in the watch list and in the rows update(1) rebuilds.
        Ui.click(Ui.all(key, PriorityButton.class).get(2));
        assertEquals(Arrays.asList("playerCount", "encoderCount", "monitorCount", "fileCount"),
                monitor.getGraph().getDataSetWatches());
        assertEquals(Arrays.asList("# 播放器数目", "# 编码器数目", "# 监视器数目", "# 文件数目"), rowNames());
    }

    @Test
    public void fifthWatchedSetScrollsIntoTheFourRows() throws Exception {
        Ui.choose(monitor, "- 配置");
        // Ticking the # 分发数目 box in the config panel adds a fifth watch, and 确定 applies it.
        for (Checkbox box : Ui.all(monitor, Checkbox.class)) {
            if (box.getLabel().equals("# 分发数目")) Ui.onEdt(() -> box.setState(true));
        }
        Ui.press(monitor, "确定");
        assertEquals(5, monitor.getGraph().getDataSetWatches().size());
        // The new set is watched first, so the four rows show it and the first three of the old
        // order, and # 文件数目 is scrolled out.
        assertEquals(Arrays.asList("# 分发数目", "# 播放器数目", "# 监视器数目", "# 编码器数目"), rowNames());

        Scrollbar scrollBar = Ui.all(key, Scrollbar.class).get(0);
        // setValues(first, 1, 0, count + 1 - visible) gives a maximum of 5 + 1 - 4 = 2 and a
        // visible amount of 1, so the bar has exactly one step to scroll.
        assertEquals(1, scrollBar.getMaximum() - scrollBar.getVisibleAmount());
        // setValue alone posts no event, so one is posted by hand. handleEvent then sees the value
        // differ from oldValue and rebuilds the rows from watch 1.
        Ui.onEdt(() -> {
            scrollBar.setValue(1);
            key.postEvent(new Event(scrollBar, Event.SCROLL_LINE_DOWN, 1));
        });
        assertEquals(Arrays.asList("# 播放器数目", "# 监视器数目", "# 编码器数目", "# 文件数目"), rowNames());
        // every row now has a set above it, so each button moves its set up
        Ui.click(Ui.all(key, PriorityButton.class).get(0));
        // Row 0 now holds playerCount at watch index 1, so its button moves it to index 0.
        assertEquals("playerCount", monitor.getGraph().getDataSetWatch(0));
    }
}
