/*
 * Runs a server-monitoring chart as an AWT applet, or as a standalone window through main. init
 * parses a Config string of key=value pairs joined by '&' into a table, then builds from it the
 * graph's watched data sets, update interval and time scale, the panels, the option menu, the card
 * stack of views and the starting detail panel. start begins the logon: MsgListener connects, runs
 * on its own thread and is sent a hello message, and finishLogon later sets the logged-in state
 * and starts the graph thread. The show and hide methods share curPanelName, isFullScreen and the
 * last and present card names. getConfigParams writes the current settings back in the same format
 * init reads.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

//==============================================================================
//
// Monitor applet
//
//==============================================================================
public class Monitor extends Applet
    {
    // instance variables
    private ServerInfo     serverInfo;
    /**
     * Created in init with a reference to this monitor; startLogon runs it on its own thread, and
     * logoff stops it.
     */
    private MsgListener    msgListener;
    /**
     * Builds the outgoing messages, such as the hello sent after connecting.
     */
    private MsgCreator     msgCreator;
    private StatusBar      statusBar;
    private Graph          graph;
    /**
     * Command-line arguments, kept only by main; setServerCredentials reads host, port and
     * password from them in that order.
     */
    private String[]       args;
    private GraphPanel     graphPanel;
    private ConfigPanel    configPanel;
    private Panel          viewPanel;
    private KeyPanel       keyPanel;
    /**
     * The first instance is embedded under the graph and the second is the full-screen "client"
     * card; isFullScreen decides which one the show and update methods use.
     */
    private ClientPanel    clientPanel, clientPanelFullScreen;
    /**
     * Same split as the client panels: embedded under the graph, or the full-screen "file" card.
     */
    private FilePanel      filePanel, filePanelFullScreen;
    private ResourcePanel  resourcePanel;
    private LogonPanel     logonPanel;
    private Label          timeLabel;
    /**
     * Wall-clock milliseconds when monitoring began; reset renews it and the time label shows it.
     */
    private long           startTime;
    private Choice         menu;
    /**
     * Set by finishLogon and cleared by logoff; startLogon refuses a second logon while it is
     * true.
     */
    private boolean        isLoggedIn      = false;
    /**
     * Must be set before init to take effect there: it hides the new-window menu item and skips
     * reading credentials from applet parameters.
     */
    private boolean        isExternal      = false;
    /**
     * Set only by main, before init, so init and setServerCredentials behave as a standalone
     * program.
     */
    private boolean        isApplication   = false;
    /**
     * Read by the client and file show and update methods to choose the card instance over the
     * embedded one, and written back by getConfigParams as FullScreen=1 or 0.
     */
    private boolean        isFullScreen    = false;
    /**
     * Tracks whether the menu currently offers the pause or the continue item, so action swaps
     * them in pairs.
     */
    private boolean        isPaused        = false;
    /**
     * Name of the detail panel last shown; each hide method clears it to "", and getConfigParams
     * saves it as the Panel parameter.
     */
    private String         curPanelName    = "";
    /**
     * Stays as the initial literal until setConfigParams replaces it; init then reads the applet's
     * Config parameter only if it is still that literal.
     */
    private String         configParams    = "";
    /**
     * True once the time label also shows the server start time, so setUptime rewrites the label
     * only once per reset.
     */
    private boolean        setUptimeLabelText = false;

    /**
     * In seconds; init uses it when the Interval parameter is missing, unparsable or zero.
     */
    public static final double SECS_DEFAULT_UPDATE_INTERVAL = 1;
    /**
     * Lower bound in seconds; init raises smaller non-zero intervals, including negative ones, to
     * this value.
     */
    public static final double SECS_MIN_UPDATE_INTERVAL = 0.1;
    /**
     * In minutes; init uses it when the Scale parameter is missing, unparsable or zero.
     */
    public static final double MINS_DEFAULT_TIME_SCALE = 0.5;

    // other constants
    private static final int CELL_HEIGHT       = 21;
    
    /**
     * Card to return to when showViewPanel is given "last"; config and logon are never stored
     * here.
     */
    private String last    = "graph";
    /**
     * Card currently shown in the view panel.
     */
    private String present = "graph";
        
    //---------------------------------------------
    public Graph getGraph()
        {
        return graph;
        }

    //---------------------------------------------
    public ServerInfo getServerInfo()
        {
        return serverInfo;
        }
        
    //---------------------------------------------
    public StatusBar getStatusBar()
        {
        return statusBar;
        }

    //---------------------------------------------
    public MsgListener getMsgListener()
        {
        return msgListener;
        }

    //---------------------------------------------
    public MsgCreator getMsgCreator()
        {
        return msgCreator;
        }

    //---------------------------------------------
    public String getCurPanelName()
        {
        return curPanelName;
        }
        
    //---------------------------------------------
    public void setFullScreen(boolean flag)
        {
        isFullScreen = flag;
        }

    //---------------------------------------------
    public void setExternal(boolean flag)
        {
        isExternal = flag;
        }

    //---------------------------------------------
    public void setLoggedIn(boolean flag)
        {
        isLoggedIn = flag;
        }
        
    //---------------------------------------------
    public void setConfigParams(String param)
        {
        configParams = param; 
        }
        
    //---------------------------------------------
    public boolean is(String tag1, String tag2)
        {
        // compareTo returns 0 exactly for equal strings, so this is a plain equality test; tag1
        // must not be null.
        if (tag1.compareTo (tag2) == 0)
            return true;
        return false;
        }

    //---------------------------------------------
    public boolean isExternal ()
        {
        return isExternal;
        }
        
    //---------------------------------------------
    public boolean isApplication ()
        {
        return isApplication;
        }
        
    //---------------------------------------------
    public boolean isFullScreen ()
        {
        return isFullScreen;
        }
        
    //==============================================================================
    // Main application entry point (when running as a app)
    //
    //==============================================================================
    public static void main(String args[]) 
        {
        // isApplication and args are set before init because init's menu setup and
        // setServerCredentials read them; a browser would call init and start itself, so here both
        // are called by hand, init before the frame is shown.
        Monitor monitor = new Monitor();
        
        // set flag
        monitor.isApplication = true;
        
        // save args
        monitor.args = args;
        
        // create frame for applet and add to layout
        AppFrame f = new AppFrame("Helix Server 监控图表", monitor);
        f.setLayout(new BorderLayout());
        f.add("Center", monitor);
        
        // set proportions of frame
        f.resize(600, 400);
        f.setLocation(200, 200);
        
        // have to call init
        monitor.init();
        
        // now let's get it running
        f.show();
        
        // start applet
        monitor.start();
        }
        
    //==============================================================================
    // Initialize the monitor applet
    //
    //==============================================================================
    public void init()
    {
    // Outer layout panel, filled last with the top bar and the view cards.
    Panel panel;
    Font  font;
    Hashtable params;

    // creating data set table with keyword as key, and table of dataset infos as value
    Hashtable dataSetInfos = new Hashtable();

    // define all data sets and populate info table
    Object [][] dataSetDefs = {{ "fileCount",    "# 文件数目",    Color.yellow,  Boolean.TRUE  },
                               { "encoderCount", "# 编码器数目",   Color.cyan,    Boolean.TRUE  },
                               { "splitterCount","# 分发数目",   Color.pink,    Boolean.FALSE },
                               { "monitorCount", "# 监视器数目", Color.blue,    Boolean.TRUE  },
                               { "playerCount",  "# 播放器数目",  Color.red,     Boolean.TRUE  }};
    // Each definition row holds keyword, label, default colour and a flag for inclusion in the
    // default watch list; only the label and colour are copied into the per-keyword table here.
    for (int i = 0; i < dataSetDefs.length; i++)
        {
        Hashtable info = new Hashtable();
        info.put("NAME",  dataSetDefs[i][1]);
        info.put("COLOR", dataSetDefs[i][2]);
        dataSetInfos.put (dataSetDefs[i][0], info);
        }
        
    // get config params as hashtable
    params = new Hashtable();
    
    // pick up config params from appropriate source
    if (configParams == "")
        try { configParams = getParameter("Config"); }
        catch (NullPointerException ex) { }
        
    // A Config value is only read when setConfigParams has not replaced the initial literal;
    // getParameter throws NullPointerException when there is no applet stub, as when run from
    // main, and that is caught. For example "Interval=2&Scale=5" gives Interval to "2" and Scale
    // to "5"; a segment with no '=' such as "Panel" maps to "", empty segments between '&' are
    // skipped, and a repeated key keeps its last value.
    if ((configParams != null) && (configParams != ""))
        {
        StringTokenizer configTokens = new StringTokenizer (configParams, "&");
        while (configTokens.hasMoreTokens() == true)
            {
            StringTokenizer paramTokens = new StringTokenizer (configTokens.nextToken(), "=");
            // A segment like "=x" tokenizes to just "x", so it stores key "x" with value ""; a
            // segment of only '=' has no token and is dropped by the catch.
            try { params.put(paramTokens.nextToken(), 
                             paramTokens.hasMoreTokens() ? paramTokens.nextToken() : ""); }
            catch (NoSuchElementException ex) { }
            catch (NullPointerException ex) { }
            }
        }
    
    // ***** create server info and message listener objects
    serverInfo = new ServerInfo();
    // The listener is created before the graph and panels; it receives this monitor, which exposes
    // them through the getters.
    msgListener = new MsgListener(this);
    msgCreator = new MsgCreator();
    
    // set startTime
    startTime = System.currentTimeMillis();

    // ***** handle initialization of graph object
    graph = new Graph(this);
    
    // check for user-defined watch list
    StringTokenizer st;
    // Counts only watches whose names are known, so an all-unknown Watches list falls back to the
    // defaults.
    int watchCount = 0;
    // Format is name:hexcolour:width entries joined by ';'. For example
    // "playerCount:FF0000:2;fileCount" tracks playerCount in red at width 2 and fileCount in its
    // default colour at width 1.
    String watches = (String) params.get("Watches");
    if ((watches != null) && (watches != ""))
        {
        // Tokens between ';' are never empty, so the first nextToken on each entry always yields a
        // name.
        st = new StringTokenizer (watches, ";");
        while (st.hasMoreTokens() == true)
            {
            StringTokenizer watch = new StringTokenizer (st.nextToken(), ":");

            // get the name of the watch
            String name = watch.nextToken();
            
            // make sure it's in the set
            if (dataSetInfos.containsKey(name) == true)
                {
                // setup some defaults
                Color color = ((Color) ((Hashtable) dataSetInfos.get(name)).get("COLOR"));
                // Default line width when the entry gives none or an unparsable one.
                int width = 1;
                
                // see if color is defined
                if (watch.hasMoreTokens() == true)
                    {
                    try
                        {
                        // Parsed as a hexadecimal RGB value, so "00FF00" gives green; invalid hex
                        // keeps the default colour from the definitions table.
                        color = new Color(Integer.parseInt(watch.nextToken(), 16));
                        }
                    catch (NullPointerException ex) { }
                    catch (NumberFormatException ex) { }
                    }
        
                // see if width is defined
                if (watch.hasMoreTokens() == true)
                    {
                    try 
                        { 
                        width = Integer.parseInt(watch.nextToken());
                        }
                    catch (NullPointerException ex) { }
                    catch (NumberFormatException ex) { }
                    }
                
                // create data set 
                String label = (String) ((Hashtable) dataSetInfos.get(name)).get("NAME");
                // The data set is created by trackDataSet and then looked up by name to set its
                // width.
                graph.trackDataSet (name, label, color);
                DataSet ds = graph.getDataSet(name);
                ds.setWidth (width);
                watchCount++;
                }
            }
        }
        
    // watches are not defined, use our canned list of default watches
    if (watchCount == 0)
        {
        // Tracks only the rows flagged TRUE, so splitterCount is left out of the default list.
        int whichWatch;
        for (whichWatch = 0; whichWatch < dataSetDefs.length; whichWatch++)
            if ((Boolean) dataSetDefs[whichWatch][3] == true)
                graph.trackDataSet ((String) dataSetDefs[whichWatch][0], 
                                    (String) dataSetDefs[whichWatch][1], 
                                    (Color) dataSetDefs[whichWatch][2]);
        }

    // get the update interval          
    double interval = 0;
    // A missing Interval makes Double.valueOf throw NullPointerException and a bad one
    // NumberFormatException; both leave interval at 0 for the finally block.
    try { interval = Double.valueOf((String) params.get("Interval")).doubleValue(); }
    catch (NumberFormatException ex) { }
    catch (NullPointerException ex) { }
    finally 
        { 
        // Zero falls back to the default and anything below the minimum is raised to it: 0 gives
        // 1, 0.05 gives 0.1, -2 gives 0.1 and 2 stays 2 seconds.
        interval = (interval != 0) 
                           ? ((interval >= SECS_MIN_UPDATE_INTERVAL) 
                                  ? interval 
                                  : SECS_MIN_UPDATE_INTERVAL)
                           : SECS_DEFAULT_UPDATE_INTERVAL; 
        }
    
    // get the time scale          
    double scale = 0;
    // Same parsing as the interval, but only zero is replaced, by 0.5 minutes; other values,
    // negative ones included, pass through.
    try { scale = Double.valueOf((String) params.get("Scale")).doubleValue(); }
    catch (NumberFormatException ex) { }
    catch (NullPointerException ex) { }
    finally { scale = (scale != 0) ? scale : MINS_DEFAULT_TIME_SCALE; }
    
    // set x and y axis params
    graph.setUpdateInterval (interval);
    // Scales up to one minute are labelled in seconds, longer ones in minutes, e.g. 0.5 gives a
    // 30-second axis and 5 gives a 5-minute axis.
    if (scale <= 1)
        graph.setXAxisScale ("时间 (秒)", GraphScale.seconds (0), GraphScale.minutes (scale), 10, GraphScale.SECONDS);
    else
        graph.setXAxisScale ("时间 (分)", GraphScale.minutes (0), GraphScale.minutes (scale), 10, GraphScale.MINUTES);
    // The y axis is set to fixed values here rather than from any parameter.
    graph.setYAxisScale ("", 0, 20, 10);

    // ***** initalize panel objects
    graphPanel          = new GraphPanel (this);
    // Each detail panel is created once here and then moved in and out of the graph panel, or
    // shown as a card, by the show and hide methods.
    statusBar           = new StatusBar ();
    keyPanel            = new KeyPanel (this, 4);
    // The flag differs between the embedded instance and the full-screen card instance; the same
    // holds for the two file panels below.
    clientPanel         = new ClientPanel (this, 4, true);
    clientPanelFullScreen = new ClientPanel (this, 4, false);
    filePanel           = new FilePanel (this, 4, true);
    filePanelFullScreen = new FilePanel (this, 4, false);
    configPanel         = new ConfigPanel (this);
    logonPanel          = new LogonPanel (this);
    resourcePanel       = new ResourcePanel (this);
    
    // the main menu
    font = new Font("Dialog", Font.PLAIN, 12);
    // The header item at index 0 is what action reselects after every choice, and logoff reinserts
    // the logon item at index 1, directly below it.
    menu = new Choice ();
    menu.setForeground(Color.black);
    menu.setBackground(Color.white);
    menu.setFont(font);
    menu.addItem("选项: ");
    menu.addItem("- 登录");
    // An extra window is offered only for an applet embedded in a page, not in application mode or
    // inside an external frame.
    if (isApplication() == false && isExternal() == false)
        menu.addItem("- 新窗口");
    menu.addItem("- 暂停");
    menu.addItem("- 重置");
    menu.addItem("- 配置");
    menu.addItem("- 自适应");
    menu.addItem("- 放大");
    menu.addItem("- 缩小");
    // A token size; the BorderLayout of the top panel sets the menu's real bounds.
    menu.setSize(10, 1);
    
    // start time display
    timeLabel = new Label("监控始于: [离线]");
    // Shows the offline text until reset or setUptime replaces it with start times.
    timeLabel.setFont(font);
    timeLabel.setAlignment(Label.RIGHT);

    // the top panel
    Panel topPanel = new Panel(new BorderLayout(2, 2));
    // Menu on the left and time label on the right; reset and setUptime call doLayout on this
    // panel after changing the label.
    topPanel.add("West", menu);
    topPanel.add("East", timeLabel);

    // the view panel (card layout)
    viewPanel = new Panel ();
    // The card names here are the only names showViewPanel can switch to, apart from "last".
    viewPanel.setLayout (new CardLayout());
    viewPanel.add ("graph", graphPanel);
    viewPanel.add ("config", configPanel);
    viewPanel.add ("client", clientPanelFullScreen);
    viewPanel.add ("file", filePanelFullScreen);
    viewPanel.add ("logon", logonPanel);

    // ***** set server info
    // get configuration param
    setServerCredentials ();

    // if we don't have credentials, prompt user to manually logon
    // else show graph
    if (serverInfo.haveServerCredentials () == true)
        showViewPanel ("graph");
    else
        showViewPanel ("logon");

    // Only a non-zero integer turns full screen on; a missing or non-numeric value leaves it off.
    // It must be set before the panel choice below, which branches on isFullScreen.
    if (params.containsKey("FullScreen"))
        try
            {
            if (Integer.parseInt((String) params.get("FullScreen")) != 0)
                setFullScreen(true);
            }
        catch (NumberFormatException ex) { }

    // show the requested panel, resource panel by default
    String panelName;
    // The name "" that getConfigParams writes after a hide matches none of the branches, so then
    // no detail panel is shown.
    if (params.containsKey("Panel"))
        panelName = (String) params.get("Panel");
    else
        panelName = "resourcePanel";
        
    // Each show method hides the other embedded panels and sets curPanelName itself.
    if (is(panelName, "keyPanel") == true)
        showKeyPanel ();
    else if (is(panelName, "clientPanel") == true)
        showClientPanel ();
    else if (is(panelName, "filePanel") == true)
        showFilePanel ();
    else if (is(panelName, "resourcePanel") == true)
        showResourcePanel ();
        
    // see if file and client sorts are defined and set them
    int value = -1;
    // value starts at -1, which no valid parse is treated as, so a sort type is applied only when
    // its first token parses.
    boolean flag;

    // Format is sortType:direction, for example "3:1" for sort type 3 in ascending order; any
    // non-zero direction means ascending.
    if (params.containsKey("FileSort"))
        {
        st = new StringTokenizer((String) params.get("FileSort"), ":");
        try { value = Integer.parseInt(st.nextToken()); }
        catch (NullPointerException ex) { }
        catch (NumberFormatException ex) { }
        // Without a usable sort type the direction token is ignored as well.
        if (value != -1)
            {
            // The sort type lives in the shared server info, so it affects every file panel
            // instance.
            serverInfo.setFileSortType(value);
            try
                {
                flag = (Integer.parseInt(st.nextToken()) != 0);
                // ascending is a static field, so the direction applies to the embedded and the
                // full-screen file panel alike.
                FilePanel.ascending = flag;
                }
            catch (NullPointerException ex) { }
            catch (NumberFormatException ex) { }
            }
        }

    if (params.containsKey("ClientSort"))
        {
        // Reset so that a FileSort value parsed above cannot carry over into the client sort.
        value = -1;
        st = new StringTokenizer((String) params.get("ClientSort"), ":");
        try { value = Integer.parseInt(st.nextToken()); }
        catch (NullPointerException ex) { }
        catch (NumberFormatException ex) { }
        if (value != -1)
            {
            serverInfo.setClientSortType(value);
            try
                {
                flag = (Integer.parseInt(st.nextToken()) != 0);
                // Static like the file flag, so shared by both client panel instances.
                ClientPanel.ascending = flag;
                }
            catch (NullPointerException ex) { }
            catch (NumberFormatException ex) { }
            }
        }

    // main frame.. everything comes together here
    panel = new Panel ();
    // The white-on-black scheme is set on the container; child panels may set their own colours.
    panel.setLayout (new BorderLayout ());
    panel.setBackground (Color.black);
    panel.setForeground (Color.white);
    panel.add ("North", topPanel);
    panel.add ("Center", viewPanel);

    // add panels to this panel
    setLayout (new BorderLayout ());
    // The status bar sits outside the black panel, across the bottom of the applet.
    add ("Center", panel);
    add ("South", statusBar);
    }

    //==============================================================================
    // Start the applet
    //
    //==============================================================================
    public void start() 
        { 
        // Applet lifecycle entry; main also calls this after init. stop and destroy both log off.
        startLogon(); 
        }

    //==============================================================================
    // Stop the applet
    //
    //==============================================================================
    public void stop()
        {
        // stop listeners and threads
        logoff();
        }

    //==============================================================================
    // Destroy the applet
    //
    //==============================================================================
    public void destroy()
        { 
        // stop listeners and threads
        logoff();
        }

    //==============================================================================
    // Start the logon sequence
    //
    //==============================================================================
    public void startLogon()
        {
        // isLoggedIn becomes true only in finishLogon, so a connection that is open but not yet
        // answered does not trigger this error.
        if (isLoggedIn == true)
            {
            statusBar.error ("你已经登录了.");
            return;
            }

        // get server info
        if (serverInfo.haveServerCredentials() == false)
            {
            // Without full credentials the user types them on the logon card, which has its own
            // path back into the logon.
            showViewPanel ("logon");
            }
            
        // otherwise, start the logon process using the defaults
        else
            {
            statusBar.print ("连接到... " + serverInfo.getHost() + ":" + serverInfo.getPort());
            // Only a successful connect starts the listener thread and sends the hello; on failure
            // the status bar shows the host and port and the logged-in flag stays false.
            if (msgListener.logon(serverInfo.getHost(), serverInfo.getPort()) == true)
                {
                // create thread
                Thread thread = new Thread (msgListener);
                // The thread must be running before the hello goes out, so that the server's
                // reply, which leads to finishLogon, is read.
                thread.start();
                
                // send initial "hello" message
                msgListener.sendMsg(msgCreator.sendHello((byte) 8, (byte) 0, (byte) 1));
                }
            else
                {
                statusBar.error ("无法连接到服务器 " + serverInfo.getHost() + ":" + serverInfo.getPort());
                }
            }
        }
        
    //==============================================================================
    // Finish the logon sequence
    //
    //==============================================================================
    public void finishLogon ()
        {
        // flip flag
        isLoggedIn = true;
        
        // remove logon item on list
        menu.remove("- 登录");
        
        // we're going to finish up a successful logon sequence here
	// show graph panel
	showViewPanel ("graph");

        // reset data sets if new host
        if (serverInfo.getOldHost().compareTo(serverInfo.getHost()) != 0)
            reset();
	    
        // set old host
        serverInfo.setOldHost();
        
        // release graph thread
        graph.startThread();
        }

    //==============================================================================
    // Logoff
    //
    //==============================================================================
    public void logoff ()
        {
        // if we're logged in, logoff
        if (isLoggedIn == true)
            {
            // clear server stuff
            serverInfo.clearServerInfo();
            
            // tell msg listener to stop listening
            msgListener.logoff();
            
            // flip flag
            isLoggedIn = false;
            
            // add logon item on menu item list
            menu.insert("- 登录", 1);
            }
        else
            {
            // a connection still waiting for the server's answer is closed too
            msgListener.logoff();
            }

        // update status bar unless error has occured
        if (statusBar.isError() == false)
            statusBar.print ("监控关闭.");
        }

    //==============================================================================
    // Return the view panel height
    //
    //==============================================================================
    public int viewPanelHeight()
        {
        // Returns 0 before init builds the view panel, and until its first layout.
        if (viewPanel == null)
            return 0;
            
        // size() is the component's current bounds, so the value only becomes meaningful after the
        // applet's first layout.
        return viewPanel.size().height;
        }    
    
    //==============================================================================
    // Update and paint key panel
    //
    //==============================================================================
    public void updateKeyPanel(int option)
        {
        // Option 1 first sets the key panel back to four visible rows; either way it is repainted
        // only while on screen.
        if (option == 1)
            keyPanel.setVisible(4);
            
        // The on-screen flag keeps background updates from repainting a panel that is not
        // attached.
        if (keyPanel.isOnScreen() == true)
            keyPanel.update(option);
        }
    
    //==============================================================================
    // Display key panel
    //
    //==============================================================================
    public void showKeyPanel()
        {
        // The hide calls below each set curPanelName to "", so the name is assigned only at the
        // end of the method.
        keyPanel.setOnScreen(true);
        graphPanel.add("South", keyPanel);
        hideResourcePanel();
        hideClientPanel();
        hideFilePanel();
        validate();
        graphPanel.setKeyActive(true);
        keyPanel.update (1);
        // Must follow the hide calls, which would otherwise clear it.
        curPanelName = "keyPanel";
        }

    //==============================================================================
    // Hide the key panel
    //
    //==============================================================================
    public void hideKeyPanel()
        {
        // remove key panel from graph panel
        graphPanel.remove(keyPanel);
        // AWT's remove ignores a component that is not a child, so every hide method may be called
        // whether or not its panel is attached.
        keyPanel.setOnScreen(false);

        // mark key panel inactive
        graphPanel.setKeyActive(false);
        validate();
        // Clears the shared name, which matters when this runs after another show method has set
        // it, because those show methods assign it last.
        curPanelName = "";
        }

    //==============================================================================
    // Update and paint client panel
    //
    //==============================================================================
    public void updateClientPanel()
        {
        // Only the instance matching the current mode is refreshed, and only while its on-screen
        // flag is set.
        if (isFullScreen == true)
            {
            if (clientPanelFullScreen.isOnScreen() == true)
                clientPanelFullScreen.update();
            }
        else
            {
            if (clientPanel.isOnScreen() == true)
                clientPanel.update();
            }
        }

    //==============================================================================
    // Display client panel
    //
    //==============================================================================
    public void showClientPanel()
        {
        // Rows that fit the card area, minus three for the non-data rows: a 400-pixel view gives
        // 400/21 = 19, then 16 rows.
        int visibleRows;
        
        if (isFullScreen == true)
            {
            clientPanel.setOnScreen(false);
            clientPanelFullScreen.setOnScreen(true);
            
            // adjust size of client panel to display as many rows as possible; before the first
            // layout the height is 0, and the panel keeps its rows until its next update
            visibleRows = (viewPanelHeight() / CELL_HEIGHT) - 3;   // adjustment required
                                
            // Before the first layout the height is 0 and the row count would be -3, so the row
            // count is left alone until the height is known.
            if (viewPanelHeight() > 0)
                clientPanelFullScreen.setVisible(visibleRows);
            // The full-screen branch switches cards but does not detach the embedded panels from
            // the graph panel.
            clientPanelFullScreen.update();
            showViewPanel ("client");
            validate();
            }
        else
            {
            clientPanelFullScreen.setOnScreen(false);
            clientPanel.setOnScreen(true);
            clientPanel.update();
            graphPanel.add("South", clientPanel);
            hideKeyPanel();
            hideResourcePanel();
            hideFilePanel();
            graphPanel.setClientActive(true);
            showViewPanel ("graph");
            validate();
            }
        // Set after every hide call in either branch, so it names this panel in both modes.
        curPanelName = "clientPanel";
        }

    //==============================================================================
    // Hide the client panel
    //
    //==============================================================================
    public void hideClientPanel()
        {
        // The flag is cleared first so that a concurrent updateClientPanel stops repainting the
        // panel being removed.
        clientPanel.setOnScreen(false);
        graphPanel.remove(clientPanel);
        graphPanel.setClientActive(false);
        validate();
        // Also clears the name while showClientPanel is running, which is why showClientPanel sets
        // it last.
        curPanelName = "";
        }

    //==============================================================================
    // Update and paint file panel
    //
    //==============================================================================
    public void updateFilePanel()
        {
        // Same dispatch as updateClientPanel, applied to the two file panels.
        if (isFullScreen == true)
            {
            if (filePanelFullScreen.isOnScreen() == true)
                filePanelFullScreen.update();
            }
        else
            {
            if (filePanel.isOnScreen() == true)
                filePanel.update();
            }
        }

    //==============================================================================
    // Display file panel
    //
    //==============================================================================
    public void showFilePanel()
        {
        // Row count is derived as in showClientPanel: height / 21 - 3, skipped while the height is
        // still 0.
        int visibleRows;
        
        if (isFullScreen == true)
            {
            filePanel.setOnScreen(false);
            filePanelFullScreen.setOnScreen(true);
            
            // adjust size of file panel to display as many rows as possible, once laid out
            visibleRows = (viewPanelHeight() / CELL_HEIGHT) - 3;
            
            // Only applied once the view has been laid out.
            if (viewPanelHeight() > 0)
                filePanelFullScreen.setVisible(visibleRows);
            filePanelFullScreen.update();
            showViewPanel ("file");
            validate();
            }
        else
            {
            filePanelFullScreen.setOnScreen(false);
            filePanel.setOnScreen(true);
            filePanel.update();
            graphPanel.add("South", filePanel);
            hideKeyPanel();
            hideClientPanel();
            hideResourcePanel();
            graphPanel.setFileActive(true);
            showViewPanel ("graph");
            validate();
            }
        // Assigned after the hide calls in the non-full-screen branch, which would otherwise clear
        // it.
        curPanelName = "filePanel";
        }

    //==============================================================================
    // Hide the file panel
    //
    //==============================================================================
    public void hideFilePanel()
        {
        filePanel.setOnScreen(false);
        graphPanel.remove(filePanel);
        graphPanel.setFileActive(false);
        validate();
        curPanelName = "";
        }

    //==============================================================================
    // Update and paint resource panel
    //
    //==============================================================================
    public void updateResourcePanel()
        {
        // The resource panel has a single instance and is only ever embedded under the graph.
        if (resourcePanel.isOnScreen() == true)
            resourcePanel.update();
        }

    //==============================================================================
    // Display resource panel
    //
    //==============================================================================
    public void showResourcePanel()
        {
        // Marked on screen before its first update so that the update is not skipped.
        resourcePanel.setOnScreen(true);
        resourcePanel.update();
        graphPanel.add("South", resourcePanel);
        hideKeyPanel();
        hideClientPanel();
        hideFilePanel();
        graphPanel.setResourceActive(true);
        validate();
        // Assigned after the three hide calls, which each clear the name.
        curPanelName = "resourcePanel";
        }

    //==============================================================================
    // Hide the resource panel
    //
    //==============================================================================
    public void hideResourcePanel()
        {
        // Removes and deactivates the resource panel, then clears the name as the other hide
        // methods do.
        resourcePanel.setOnScreen(false);
        graphPanel.remove(resourcePanel);
        graphPanel.setResourceActive(false);
        validate();
        curPanelName = "";
        }

    //==============================================================================
    // Show a view panel ("last" shows the previous one)
    //
    //==============================================================================
    public void showViewPanel(String panelName)
        {
	// Resolving "last" first means the card switch and the bookkeeping below both use the real
	// card name.
	if (panelName.compareTo ("last") == 0)
	    panelName = last;
	    
        ((CardLayout) viewPanel.getLayout()).show(viewPanel, panelName);

        // Each visit to the logon or config card re-initializes that panel.
        if (panelName.compareTo ("logon") == 0)
            {
            statusBar.print ("请登录到服务器.");
            logonPanel.init();
	    }
        else if (panelName.compareTo ("config") == 0)
            {
            configPanel.init();
            }
	    
	// Config and logon are not recorded as the previous card. For example graph, then client, then
	// config leaves last as client, so showing "last" returns to client rather than config.
	if ((is (present, "config") == false) && (is (present, "logon") == false))
	    last = present;
        // Updated after last so that last captures the card being left.
        present = panelName;
        }

    //==============================================================================
    // Reset the statistics
    //
    //==============================================================================
    public void reset()
        {
        // reset this
        setUptimeLabelText = false;

        // reset startTime variable
        startTime = System.currentTimeMillis();
        // Clearing setUptimeLabelText above lets the next setUptime append the server start to
        // this new text; doLayout follows because the label width changes.
        timeLabel.setText("监控始于: " + Time.toString(startTime) + ", " +
                 Time.dateString(startTime));

        // reset server info
        serverInfo.resetServerInfo();

        // reset data sets
        graph.resetDataSets();
                 
        // re-do layout
        timeLabel.getParent().doLayout();
        }

    //==============================================================================
    // Handles action events
    //
    //==============================================================================
    public boolean action(Event event, Object arg)
        {
        // if target is choice
        if (event.target == menu)
            {
            // The checks below compare by reference; they match because the menu holds the very
            // literals added in init and in the pause branches.
            String selection = menu.getSelectedItem();
            
            // Only switches to the logon card; the connection itself starts from the logon panel.
            if (selection == "- 登录")
                {
                showViewPanel ("logon");
                }
            else if (selection == "- 新窗口")
                {
                if ((isExternal() == false) && (isApplication() == false))
                    new ExternalGraphFrame(this);
                }
            else if (selection == "- 放大")
                {
                getGraph().zoomIn();
                }
            else if (selection == "- 缩小")
                {
                getGraph().zoomOut();
                }
            else if (selection == "- 自适应")
                {
                getGraph().setAutoFit(true);
                }
            else if (selection == "- 配置")
                {
                showViewPanel("config");
                }
            else if ((selection == "- 暂停") && (isPaused == false))
                {
                // Pause is swapped for continue at the same index, so the item keeps its place in
                // the list, and isPaused keeps the pair in step.
                int index = menu.getSelectedIndex();
                isPaused = true;
                getGraph().setPause(true);
                menu.remove(index);
                // The status bar's rollover message stays until restore is called when continuing.
                menu.insert("- 继续", index);
                statusBar.rollOver ("统计图表被暂停，请选择继续重新激活图表.", Color.yellow);
                }
            else if ((selection == "- 继续") && (isPaused == true))
                {
                int index = menu.getSelectedIndex();
                isPaused = false;
                getGraph().setPause(false);
                menu.remove(index);
                menu.insert("- 暂停", index);
                statusBar.restore();
                }
            else if (selection == "- 重置")
                {
                reset();
                }
            // Reselecting the header lets the same item be chosen again next time, since AWT
            // reports a selection event only for a change.
            menu.select(0);
            // true marks menu events as handled; events from other components return false.
            return true;
            }
        // Not handled here, so AWT keeps passing the event along.
        return false;
        }

    //==============================================================================
    // Set server uptime
    //
    //==============================================================================
    public void setUptime ()
        {
        // Both stats must be non-zero, which is taken as "received from the server"; after the
        // first success the flag blocks further rewrites until reset.
        if ((setUptimeLabelText == false) &&
                (serverInfo.getStat("time") != 0) &&
                (serverInfo.getStat("uptime") != 0))
            {
            // set up server start
            setUptimeLabelText = true;
            // time and uptime are in seconds, hence the factor 1000: time 1000 and uptime 400 give
            // a server start of 600 s, or 600000 ms.
            long serverStart = (serverInfo.getStat("time") - serverInfo.getStat("uptime"))*1000L;
            // Keeps the monitor start time shown by reset and appends the server start.
            timeLabel.setText("监控始于: " + Time.toString(startTime) + ", " +
                     Time.dateString(startTime) + "   服务运行始于: " +
                     Time.toString(serverStart) + ", " +
                     Time.dateString(serverStart));

            // re-do layout
            timeLabel.getParent().doLayout();
            }
        }

    //==============================================================================
    // Sets the server credentials from either the applet parameters or command
    // line options
    //
    //==============================================================================
    private void setServerCredentials ()
        {
        // Defaults meaning "not supplied": empty host, null password and port 0 are not written
        // into server info.
        String host = "";
        String password = null;
        int port = 0;
        
        // if we're running an an application
        if (isApplication == true)
            {
            // we have to get server info from the command line
            try
                {
                // Arguments are host, port, password; a missing or bad one ends the try early. For
                // example a single argument "myhost" sets the host, then args[1] throws, leaving
                // port 0 and password null.
                host = args[0];
                port = Integer.parseInt(args[1]);
                password = args[2];
                }
            catch (Exception ex) { }
            }
        else if (isExternal == false)
            {
            host = getParameter("host");
            password = getParameter("password");
            // A missing or non-numeric port parameter leaves port at 0, so the server info keeps
            // its own port.
            try { port = Integer.parseInt(getParameter("port")); }
            catch (Exception ex) { }
            }

        // let server info override defaults
        if ((host != null) && (!"".equals(host)))
            {
            serverInfo.setHost(host);
            }

        // A non-null empty password is still applied, unlike an empty host.
        if (password != null)
            {
            serverInfo.setPassword(password);
            }

        // Any non-zero port is applied as given, with no range check.
        if (port != 0)
            {
            serverInfo.setPort(port);
            }
        }
        
    //==============================================================================
    // Get config params
    //
    //==============================================================================
    public String getConfigParams()
        {
        // Built in the exact key=value&... format that init parses, so saved settings can be fed
        // back as Config.
        String params;
                
        // get sort parameters; the directions are the panels' own, which hold whether or not the
        // panel has been drawn
        String fileSort   = "";
        // Each sort is written as type:direction with direction 1 for ascending, matching what
        // init reads for FileSort and ClientSort.
        String clientSort = "";
        // The two lines below hold the file and client sort strings; the interval is then divided
        // by 1000 and the axis maximum by 60000 to give back the seconds and minutes that Interval
        // and Scale expect.
        fileSort = new StringBuffer().append(serverInfo.getFileSortType()).append(":").
                                   append(FilePanel.ascending ? 1 : 0).toString();
        clientSort = new StringBuffer().append(serverInfo.getClientSortType()).append(":").
                                    append(ClientPanel.ascending ? 1 : 0).toString();
                                    
        // get these
        params =  new StringBuffer("Interval=").append(getGraph().getUpdateInterval()/1000.0).
                                       append("&Scale=").
                                       append(getGraph().getXAxisMax()/60000.0).
                                       append("&Panel=").append(curPanelName).
                                       append("&FullScreen=").append((isFullScreen == true) ? 1 : 0).
                                       append("&FileSort=").append(fileSort).
                                       append("&ClientSort=").append(clientSort).
                                       append("&Watches=").toString();
        
        // re-do all the dataset definitions
        for (int i = getGraph().getDataSetWatches().size()-1; i >= 0; i--)
            {
            // Walks the watch list from its last element to its first, appending one
            // name:colour:width; entry per data set.
            String name  = (String) getGraph().getDataSetWatches().elementAt(i);
            DataSet ds   = getGraph().getDataSet(name);
            // The colour is masked to its 24 RGB bits and written in upper-case hex without
            // leading zeros: pure blue gives "FF", which init's base-16 parse reads back as the
            // same value.
            params = new StringBuffer(params).append(name).
                                      append(":").
                                      append(Integer.toHexString(ds.getColor().getRGB() & 0xffffff).
                                             toUpperCase()).
                                      append(":").
                                      append(ds.getWidth()).
                                      append(";").toString();
            }
        // Ends with a trailing ';' after the last watch, or with "Watches=" and nothing after it
        // when no data sets are tracked; init's tokenizer accepts both.
        return params;
        }
    }
