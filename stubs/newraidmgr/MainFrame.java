/*
 * Stand-in for the manager program's main window (newraidmgr.MainFrame), which can't be had
 * here: a plain component standing for the window of one controller (the parent of the file
 * dialogs), with the members InfoTreePanel calls: its colours, the user level, its texts (RaidCmd's
 * message file) and its product settings (RaidCmd's default.sets). Its main does the host
 * program's part: it connects to an agent and opens a window holding the tree view.
 */
package newraidmgr;

import jalterix.Agent;
import jalterix.Device;

import com.lib.xmlobject.InfoTreePanel;

import com.lib.raidcmd.RaidCmd;

import java.awt.Color;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JFrame;

import tool.UnicodeProperties;

public class MainFrame extends Component
{
	public Color mainBackground = Color.white;
	public Color mainForeground = Color.black;
	public Color selectedBackground = new Color(0, 0, 128);
	public Color selectedForeground = Color.white;

	/** at level 2 the tree view offers no restore from a file */
	public int UserLevel = 0;

	private Device device;
	private UnicodeProperties texts = new UnicodeProperties();
	private Properties sets = new Properties();

	public MainFrame(Device device)
	{
		this.device = device;
		try
		{
			texts.load(RaidCmd.class.getResourceAsStream("RaidCmd.parameter.properties"), "UTF-16");
			sets.load(RaidCmd.class.getResourceAsStream("default.sets"));
		}
		catch (Exception e)
		{
		}
	}

	/** the controller the window shows */
	public Object getCurrentDevice()
	{
		return device;
	}

	public String getProperty(String key)
	{
		return texts.getProperty(key, "not-defined");
	}

	public String getSets(String key)
	{
		return sets.getProperty(key, "not-defined");
	}

	/** Connects to the agent at args[0] (default 127.0.0.1) and shows its first controller's tree. */
	public static void main(String[] args) throws Exception
	{
		Agent agent = new Agent(args.length > 0 ? args[0] : "127.0.0.1", 58632, (byte)4, false);
		agent.login();
		agent.getAllComm();
		Device device = (Device)agent.devices.get(0);
		JFrame window = new JFrame(device.getModelName() + " (" + agent.ip + ")");
		window.getContentPane().add(new InfoTreePanel(new MainFrame(device)));
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setSize(640, 720);
		window.setVisible(true);
	}
}
