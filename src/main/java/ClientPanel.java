/*
 * Shows the server's clients as a scrollable table with one row of reusable labels per visible
 * client. Header buttons set the sort, and a triangle button switches the monitor's full-screen
 * mode. update reads the sorted list from the monitor's server info, skips the entries above the
 * scrollbar position, fills the visible rows, blanks the rest and counts the remainder to size the
 * scrollbar. The sort direction lives in a static flag shared by every panel, while the server
 * info keeps the sort key.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Enumeration;

//==============================================================================
//ClientPanel类
//==============================================================================
public class ClientPanel extends Panel
{
	private Monitor monitor;

    /** 标签栏个数 */
    private final int LABEL_COLUMNS = 4;

    /**
     * The label array only grows; when fewer rows are shown, the existing labels are reused.
     */
    private int maxLabels = 0;	// 最大标签栏个数
    private int visible;		// 有效标签栏个数

    private int scrollMax;		// 滚动条最大值
    private Scrollbar scrollBar;

    private Label[][] labels;

    private Button ipButton;
    private Button timeButton;
    private Button fileButton;
    private Button typeButton;

    private TriangleButton sizeButton;

    private boolean onScreen = false;

    private boolean maximize = false;

    /**
     * Static, so all panels share one direction; setSortType flips or resets it.
     */
    public static boolean ascending = false;

    /** 上次的界面高度 */
    private int oldHeight;

    /**
     * Set during update so that a scroll event arriving meanwhile records oldValue but does not
     * start a nested update.
     */
    private boolean updating = false;
    private int oldValue;

    public ClientPanel( Monitor monitor, int visibleClients, boolean maximize ) {
    	// 初始化
		this.monitor = monitor;
		this.maximize = maximize;

		setForeground(Color.black);
		ipButton = new Button( "IP 地址" );
		timeButton = new Button( "持续时间" );
		fileButton = new Button( "文件名" );
		typeButton = new Button( "类型" );

		// 快捷调整按钮
		if ( maximize )
		{
	    	sizeButton = new TriangleButton( 15,	//边宽
	    									20,		//边高
	    									0,		//圆角
	    									TriangleButton.UP,
	    									Colors.bgColorGrid,			//背景色
	    									Color.gray,					//前景色
	    									Colors.bgColor,			//边框色
	    									false );
		}
		else
		{
	    	sizeButton = new TriangleButton( 15,
	    									20,
	    									0,
	    									TriangleButton.DOWN,
	    									Colors.bgColorGrid,
	    									Color.gray,
	    									Colors.bgColor,
	    									false );
		}

		// 滚动条
		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		// Empty range to start; scrollMax keeps the maximum the scrollbar reports after this reset
		// and is the base for every later maximum.
		scrollBar.setValues(0, 1, 0, 0);
		scrollMax = scrollBar.getMaximum();

		// 背景
		setBackground( Colors.bgColor );

		// 布局管理器
		setLayout(new GridBagLayout());

		setVisible( visibleClients );

		update();
    }

    public boolean isOnScreen() {
		return onScreen;
    }

    public void setOnScreen(boolean b) {
		onScreen = b;
    }

    public void setVisible(int number) {
		if (visible == number) return;
		visible = number;
		removeAll();

		// 按钮
		if (visible > 0) {
		    addGBC(ipButton, 0, 0, 1, 1, 1);
		    // An x of -1 is GridBagConstraints.RELATIVE, placing each button after the previous
		    // one; the filename column gets double weight.
		    addGBC(typeButton, -1, 0, 1, 1, 1);
		    addGBC(timeButton, -1, 0, 1, 1, 1);
		    addGBC(fileButton, -1, 0, 1, 1, 2);
		}

		//标签栏
		if (visible > maxLabels) {
		    labels = new Label[visible][LABEL_COLUMNS];
		    for (int i = 0; i < visible; i++) {
				for (int j = 0; j < LABEL_COLUMNS; j++) {
			    	labels[i][j] = new Label();
			    	labels[i][j].setBackground(Colors.bgColorGrid);
				}
		    }
		    maxLabels = visible;
		}

		for (int i = 0; i < visible; i++) {
	    	for (int j = 0; j < LABEL_COLUMNS; j++) {
				labels[i][j].setText("");
				addGBC(labels[i][j], j, i + 1, 1, 1, 1);
	    	}
		}

		addGBC(sizeButton, LABEL_COLUMNS, 0, 1, 1, 0);
		addGBC(scrollBar, LABEL_COLUMNS, 1, 1, visible, 0);
    }

    // 添加GridBag的组件
    private void addGBC(Component comp, int x, int y, int w, int h, int weightx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = weightx;
		// With no vertical weight, rows keep their preferred height, and the 1-pixel insets let
		// the background show between cells.
		gbc.weighty = 0;

		gbc.insets = new Insets(1, 1, 1, 1);

		((GridBagLayout)getLayout()).setConstraints(comp, gbc);
		add(comp);
    }

    /** 刷新客户端列表 */
    public boolean update()
    {
    	updating = true;

		//如果界面大小改变了则重新布局
		if( oldHeight != monitor.viewPanelHeight() && monitor.isFullScreen() )
		{
		    // 重新绘制窗口客户端信息面板
		    hide();
			oldHeight = monitor.viewPanelHeight();
		    monitor.showClientPanel();

	    	updating = false;

		    return false;
		}

		Enumeration clients = monitor.getServerInfo().displayClientList( ascending );

		int x = 0;	// 客户端数量

		// 继续寻找第一个显示客户端
		while( clients.hasMoreElements() && x < scrollBar.getValue() )
		{
			clients.nextElement();
			x++;
		}

		// The position ran past the list end, so it is pulled back to the last client: position 10
		// with 7 clients becomes 6, and nothing is filled; an empty list carries on so every row
		// is blanked.
		if( !clients.hasMoreElements() )
		{
			scrollBar.setValues( x - 1, 1, scrollBar.getMinimum(), Math.max( scrollMax + x + 1 - visible, 0 ) );
			oldValue = x - 1;

			if ( x > 0 )
			{
		    	updating = false;

		    	return false;
			}
		}

		int firstClientNumber = x;

		// 显示所有窗口客户端信息
		while( clients.hasMoreElements() && x < scrollBar.getValue() + visible )
		{
			ClientInfo client = (ClientInfo) clients.nextElement();
			labels[x - firstClientNumber][0].setText( " " + client.getIPAddress() );
			labels[x - firstClientNumber][1].setText( " " + client.getTypeString() );
			labels[x - firstClientNumber][2].setText( " " + client.getDuration() );
			labels[x - firstClientNumber][3].setText( " " + client.getFilename() );
			x++;
		}

		int lastClientNumber = x;
		int i = lastClientNumber;

		// 清空剩余的标签栏
		while( i < scrollBar.getValue() + visible )
		{
			for( int j = 0; j < LABEL_COLUMNS; j++ )
			{
				labels[i - firstClientNumber][j].setText("");
			}

			i++;
		}

		// 滚动条
		while( clients.hasMoreElements() )
		{
			clients.nextElement();
			x++;
		}

		if( x <= visible )
		{
			// 没有更多进一步的数据需要显示
			scrollBar.setValues( 0, 1, scrollBar.getMinimum(), 0 );
		} else
		{
			// 仍然存在更多的数据
			scrollBar.setValues( scrollBar.getValue(), 1, scrollBar.getMinimum(), Math.max( scrollMax + x + 1 - visible, 0 ) );
		}

		updating = false;

		return false;
    }

    public boolean handleEvent(Event event) {
		if (event.target == scrollBar && oldValue != scrollBar.getValue() ) {
		    oldValue = scrollBar.getValue();
		    // Only a real change of position refreshes, and never while update is already running.
		    if ( !updating ) update();
		    return true;
		}

		if( event.target == timeButton && event.id == Event.ACTION_EVENT )
		{
			// Duration sorts default to descending and the other columns to ascending; setSortType
			// decides whether that default applies.
			setSortType( ClientInfo.SORT_BY_TIME, false );
			return true;
		} else if ( event.target == ipButton && event.id == Event.ACTION_EVENT )
		{
			setSortType( ClientInfo.SORT_BY_IP, true );
			return true;
		} else if ( event.target == fileButton && event.id == Event.ACTION_EVENT )
		{
			setSortType( ClientInfo.SORT_BY_FILE, true );
			return true;
		} else if ( event.target == typeButton && event.id == Event.ACTION_EVENT )
		{
			setSortType( ClientInfo.SORT_BY_TYPE, true );
			return true;
		} else if ( event.target == sizeButton && event.id == Event.ACTION_EVENT )
		{
			// Sets full-screen to this panel's maximize flag, then has the monitor lay out the
			// client panel again.
			if ( maximize )
			{
				// 人工调整窗口大小（全屏）
				monitor.setFullScreen( true );
			} else
			{
				monitor.setFullScreen( false );
			}
			monitor.showClientPanel();
			return true;
		} else
		{
	    	return false;
		}
    }

    /** 设置排序规则 */
    private void setSortType( int sortType, boolean ascending )
    {
		// Clicking the current sort column again flips the direction, while a new column sets the
		// sort type and its default direction, so two clicks on IP give ascending, then
		// descending.
		if( monitor.getServerInfo().getClientSortType() == sortType )
		{
			ClientPanel.ascending = !ClientPanel.ascending;
		} else
		{
			monitor.getServerInfo().setClientSortType( sortType );
			ClientPanel.ascending = ascending;
		}
    }
}
