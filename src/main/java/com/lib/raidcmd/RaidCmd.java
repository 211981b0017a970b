/*
 * Runs a console command tool that takes commands from piped standard input, from command-line
 * arguments, or from an interactive prompt, and passes each line to executeCommand. executeCommand
 * splits a line on '|' and gives each piece to handleCommand, which looks up a class under the key
 * "CMD_<WORD>" in Config, creates it by reflection as an ICommand and runs it; when handleCommand
 * reports RESULT_NON, runCommand starts the text as an external process instead. Output goes
 * through println and print, which also copy it into m_pwLogFile while m_isLog is set. The static
 * Properties loaded in main back getSets and getProperty, and each lookup falls back to a default
 * table and then to "not-defined". Once m_device is set, setJBODAndEnclosure groups SAFTE units
 * into enclosure and JBODs, setUpViewByModelName turns them into the slot grids in idMap, and
 * getSlotByScsiID, getDriveSlotNum and setScsiDeviceOperation use those grids to map disks to slot
 * numbers and channels.
 */
package com.lib.raidcmd;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.view.model.ParseDef;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.agent.CONNECT;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.Config;
import com.lib.raidcmd.utils.FileHelper;
import com.lib.raidcmd.utils.Helper;
import com.lib.raidcmd.utils.History;
import com.lib.raidcmd.utils.IHistory;
import com.lib.raidcmd.utils.ReaderThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import tool.UnicodeProperties;

public class RaidCmd {

    /**
     * Used as the base of the properties file name in main and as the start of PROP_PREFIX.
     */
    public static final String  APPLICATION_NAME                       = new String("RaidCmd");

    public static final String  VERSION                                = new String(APPLICATION_NAME + " Version 1.0 - June 2003");

    /**
     * Handed to Config.initialize as the key prefix, giving "RaidCmd.Handlers.".
     */
    protected static final String PROP_PREFIX                          = new String(APPLICATION_NAME + "." + "Handlers.");

    protected static final String HANDLER_PREFIX                       = new String("Handlers.");

    /**
     * Every constructor loads both histories from this file; Close and the argument-driven run
     * save m_AllCommands back to it.
     */
    public static final String HISTORY_FILE_NAME                       = new String("Commands.History");
    
    /**
     * Not final: the constructor that takes arguments replaces it with the value after "-o" and
     * then passes it to a "set log enable" command.
     */
    public static String OUTPUT_RESULT_NAME                            = new String("outputResult.log");
    
    /**
     * Non-null while an external command started by runCommand is running; runCommand returns
     * false instead of starting a second process while it is set.
     */
    protected Process           m_process                              = null;

    /**
     * Working directory for external commands, reset to the user.dir property on each accepted
     * runCommand call.
     */
    protected File              m_curFile                              = null;

    public Agent               m_agent                                = null;
    
    /**
     * Device whose SAFTE units, data manager, model name and board ID are read by the enclosure,
     * slot and drive methods, so it must be set before any of them runs.
     */
    public Device m_device 				   = null;
    
    /**
     * Both histories are loaded from the same file and receive every line that executeCommand
     * handles, but only m_AllCommands is saved by the code here.
     */
    public IHistory            m_Commands                             = new History(this);

    public IHistory            m_AllCommands                          = new History(this);
    
    /**
     * Password captured from the first interactive line that contains "connect"; while it is empty
     * the next such line is searched again.
     */
    public String 			   m_strPasswd			 				  = "";

    /**
     * While true, println, print and CmdPrintln also write to m_pwLogFile, which must then be
     * open.
     */
    public boolean             m_isLog                                = false;

    /**
     * When set, CmdPrintln writes the current date and time to the log before each echoed command.
     */
    public boolean             m_isLogDateTime                        = false;

    public PrintWriter         m_pwLogFile                             = null;

    /**
     * Each constructor creates a reader over System.in here; the interactive loops read commands
     * from it line by line.
     */
    public BufferedReader            buf = null;
    

    
	public HashMap autoDevices = new HashMap();

    /**
     * Product sets read from "product.sets" in the working directory and searched first by
     * getSets; main puts Device.setsDef here when that file cannot be read.
     */
    public static  Properties cliSets=new Properties();
    
    /**
     * Defaults from the "default.sets" resource next to this class; getSets falls back to it when
     * cliSets lacks a key.
     */
    public static  Properties cliSetsDef=new Properties();
    
    /**
     * Parameter texts (prompt and messages) read in main from "parameter.properties" as UTF-16;
     * getProperty searches it first.
     */
    public static UnicodeProperties cliProp;
    
    /**
     * Default parameter texts from the bundled resource, used by getProperty when cliProp has no
     * value.
     */
    public static UnicodeProperties cliPropDef;
    
    public boolean supportIscsiIQN = false;
    
    /**
     * Field flag checked first by supportSnapshot(); the method can return true only when this is
     * true.
     */
    public boolean supportSnapshot = false;
    
    /**
     * Each entry is a Vector of channel number, device ID, trimmed logical unit ID string,
     * ArrayList of Slot and enclosure ID, built by setJBODAndEnclosure; entry k becomes tab k+1 in
     * setUpViewByModelName.
     */
    public ArrayList JBODs                                  = new ArrayList();
    
    /**
     * Channel-number keyed maps that setJBODAndEnclosure checks to keep only main-enclosure slots
     * on known drive channels; setScsiDeviceOperation declares local maps with the same names,
     * which hide these fields inside it.
     */
    public HashMap DCs                                      = new HashMap();
    
    public HashMap DRCs                                     = new HashMap();
    
    /**
     * Incremented by setJBODAndEnclosure and not reset there, so a second call adds to the earlier
     * counts, just as it appends again to enclosure and JBODs.
     */
    public int i2cTotal                                     = 0;
    
    public int sesTotal                                     = 0;

    /**
     * Sum of rows times columns over all tabs, set by setUpViewByModelName; a value of zero makes
     * initDrivesAndView return at once.
     */
    int driveCount;
    
    /**
     * These starting values describe three 4x4 tabs; setUpViewByModelName replaces all three
     * arrays with JBODs.size()+1 tabs sized from the model definitions.
     */
    public int numOfTab                                     = 3;
    
    public int[] numOfRow                                   = {4,4,4};
    
    public int[] numOfCol                                   = {4,4,4};
    
    /**
     * Indexed [tab][row][col]: tab 0 is the controller enclosure and tab k is JBODs entry k-1; chl
     * -1 means the channel is not known, and id -1 marks a cell with no slot.
     */
    public SlotInfor[][][] idMap;
    
    /**
     * One parsed layout per tab, in the same order as idMap.
     */
    public ParseDef[] modelDef;
    
    /**
     * Flat list: "0", "0", the unit's trimmed logical unit ID and, when present, an ArrayList of
     * Slot at index 3; setUpViewByModelName treats a size of 3 or less as having no slot list.
     */
    public Vector enclosure                                 = new Vector();
    
    public StdOutput stdOP                                  = new StdOutput(RaidCmd.this);
    
    /**
     * Loads configuration and property tables, then picks one of three constructors; each
     * constructor holds control until the process exits.
     */
    public static void main(String args[]) 
    {        
        // The user name picks a per-user properties file, which is tried before the shared one.
        String strUserName = System.getProperty("user.name");
        
        // The || means the shared "RaidCmd.properties" is tried only when the user-specific
        // "RaidCmd.properties.<user>" cannot be loaded; if both fail nothing runs except the error
        // line.
        if ((strUserName != null && Config.initialize(APPLICATION_NAME + ".properties." + strUserName, PROP_PREFIX)) ||
                Config.initialize(APPLICATION_NAME + ".properties", PROP_PREFIX)) 
        {
            Device.initProperties();
            
            try
            {
                // Each of the four loads sits in its own try, so a missing file or resource only
                // leaves that table empty and the others still load.
                cliSetsDef.load(RaidCmd.class.getResourceAsStream("default.sets"));
            }
            catch (Exception ex)
            {
                
            } 
            
            try
            {
                // Read from the working directory; if it cannot be opened the catch below puts the
                // device's set defaults in its place.
                cliSets.load(new FileInputStream(new File("product.sets")));
            }
            catch (Exception ex)
            {
                // No Additional Property file with the client
                cliSets = Device.setsDef;
            }
            
            try
            {
                // The object is created before load is called, so a failing load leaves an empty
                // table rather than null and getProperty can still fall back to the default.
                cliPropDef = new UnicodeProperties();
                cliPropDef.load(RaidCmd.class.getResourceAsStream("RaidCmd.parameter.properties"),"UTF-16");
            }
            catch (Exception ex)
            {
                
            }

            try
            {
                cliProp = new UnicodeProperties();
                cliProp.load(new FileInputStream(new File("parameter.properties")),"UTF-16");
            }
            catch (Exception ex)
            {
                
            }
            
            /*
             * Input comes from piped System.in, from the arguments,
             * or interactively from the console.
             */
            try
            {
                // Pipe mode is chosen only when bytes are already waiting on standard input at
                // startup; otherwise arguments select the argument constructor, and no arguments
                // give the interactive prompt.
                if ((System.in.available()) > 0)
                {
                    new RaidCmd(System.in);
                }    
                else if (args.length > 0) {
                	new RaidCmd(args);
                } else {
                	new RaidCmd();
                }
            }
            catch (IOException e)            
            {
                
            }
        } 
        else
        {
            System.err.println("Could not read property file: " + APPLICATION_NAME + ".properties");
        }
    }
    
    
    
    /**
   	 * Default constructor.
   	 */
   	protected RaidCmd() 
   	{
   		// Both histories start from the same saved file so earlier sessions' commands can be
   		// recalled.
   		m_AllCommands.load(HISTORY_FILE_NAME);
   		m_Commands.load(HISTORY_FILE_NAME);
   		
   		String input;
   		String[] tmp;
   		buf = new BufferedReader(new InputStreamReader(System.in));   		
        // Standard error is closed from here on, so the error texts that handleCommand prints to
        // System.err are not shown in this mode.
        System.err.close();
        
   		// The loop has no exit condition; the process ends through Close, which saves history and
   		// calls System.exit.
   		while (true)
   		{
   			try
   			{
   				System.out.print(getProperty("general_command_prompt_cli")+":> ");
        
   				input = buf.readLine();
   				// A null line means standard input has ended, so Close saves history and exits
   				// before executeCommand could see null.
   				if (input == null) Close();
   				executeCommand(input + " ");  				
        
   				// The line is split on single spaces and scanned for a "connect" token anywhere in
   				// it, so the password is taken from the first such line and later connects leave
   				// it as it is.
   				tmp = input.split(" ");
   				for (int i=0; i < tmp.length; i++)
   				{
   					/*
   					 * remember the password given with the first connect command.
   					 */
   					if (tmp[i].equals("connect"))
   					{ 
   					    if (m_strPasswd.equalsIgnoreCase(""))
   					    {
   					        m_strPasswd = getPassword(tmp);
   					    }
   					}  					
   				}
   			}
   			catch (Exception e)
   			{
   			}
   		}
   	}
   	
   	
   	
   	/**
   	 * Constructor with InputStream.
   	 * 
   	 * @param is
   	 *            input stream the commands are piped through.
   	 */
   	protected RaidCmd(InputStream is) 
   	{
   		m_AllCommands.load(HISTORY_FILE_NAME);
   		m_Commands.load(HISTORY_FILE_NAME);
   		
   		/*
   		 * use command:
   		 * get data from cmd and put to buf.
   		 */
   		char[] tmp = new char[4096];
   		// The InputStream parameter is not read; the whole of System.in is gathered into one
   		// string in 4096-character chunks until read returns a value of zero or less.
   		int readLen = 0;
   		String str = "";
   		buf = new BufferedReader(new InputStreamReader(System.in));
   		
   		try {
   			while ((readLen=buf.read(tmp)) > 0) {
   				str += String.valueOf(tmp, 0, readLen);
   			}
   			// Windows line ends are turned into "\n" so the tokenizer splits on one character;
   			// StringTokenizer also skips empty tokens, so blank lines produce no command.
   			str = str.replaceAll("\r\n", "\n");
			// The counter i below is incremented per command but not read in this constructor.
			StringTokenizer st = new StringTokenizer(str, "\n");
			String cmd = "";
			int i = 0;
			while (st.hasMoreTokens()) {
				cmd = st.nextToken();
				
				try
				{
					System.err.close();
					// The prompt and the command are echoed together so the output shows which
					// piped line produced it.
					System.out.println(getProperty("general_command_prompt_cli")+":> "+cmd);
		        
					executeCommand(cmd + " ");  				
				}
				catch (Exception e)
				{
				}
				i++;
			}		
			// The process ends after the last piped command; this constructor does not call
			// m_AllCommands.save.
			System.exit(0);
		} catch (IOException e) {
		}
   		
   	}
   	
   	
   	/**
   	 * Constructor with parameter.
   	 * 
   	 * @param args
   	 *            command line arguments.
   	 */
   	protected RaidCmd(String[] args) 
   	{
   		CONNECT conn = null;
        m_AllCommands.load(HISTORY_FILE_NAME);
        m_Commands.load(HISTORY_FILE_NAME);
        
        buf = new BufferedReader(new InputStreamReader(System.in));
        
        // getIP splits args[0] on ':' and IP[0] is the part before the first colon; main
        // guarantees args has at least one element here.
        String[] IP = getIP(args);
        
        /*
         * init connect string.
         */
        String connectStr = "";
        // Builds the agent part of the command: for args {"host","-p","pw","-f","s.txt"} it gives
        // "host -p pw", without a password it is just "host", and with "-local" present it is
        // empty.
        if (!getPassword(args).equals(""))
        {
        	connectStr = checkLocal(args)?"":args[0] + " -p " +getPassword(args);
        } else {
        	connectStr =  checkLocal(args)?"":args[0];
        }
        
        /*
         * check if run file of not.
         */
        if (checkRunScript(args) == true) {
        	/*
        	 *process connect to agent.
        	 */
        	conn = new CONNECT();
			try {
				// A failed connect is swallowed, so the script still runs and its own commands
				// report the missing connection.
				conn.execute(this, connectStr);
			} catch (Exception e) {
			}
        	
        	/*
        	 * process run script file.
        	 */
        	String scfile = getScriptFileName(args);        	
        	// The -o value, if given, replaces OUTPUT_RESULT_NAME and, in the lines below, turns
        	// logging on before the script starts so the script's output is captured.
        	boolean logFlag = getOutputFileName(args)!=null;     	
        	if (logFlag) OUTPUT_RESULT_NAME=getOutputFileName(args);
        	
        	// Without a script name this branch becomes an endless prompt loop like the default
        	// constructor, creating a fresh reader on each pass.
        	if (scfile == null)
        	{
        		String input;
           		while (true)
           		{
           			try
           			{
           				buf = new BufferedReader(new InputStreamReader(System.in));           		
           		        System.err.close();
           		        
           				System.out.print(getProperty("general_command_prompt_cli")+":> ");
           		        
           				input = buf.readLine();
           				executeCommand(input + " ");  				
           			}
           			catch (Exception e)
           			{
           			}
           		}
        	}
        	// On success the history is saved and the process exits inside this try, so the
        	// statements after the catch run only when something in it threw.
        	try
        	{
    	        System.err.close();
        		
        		/*
        		 * set log enable on
        		 */
        		if (logFlag) executeCommand("set log enable "+OUTPUT_RESULT_NAME);
        		
        		System.out.print(getProperty("general_command_prompt_cli")+":> "+"RunScript " + scfile + " \n");
        		// The script is run through the same dispatcher as typed commands, as the command
        		// word RunScript.
        		executeCommand("RunScript " + scfile + " ");
        		
        		m_AllCommands.save(HISTORY_FILE_NAME);
        		
        		System.exit(0);
			}
			catch (Exception e)
			{
			}
        	/*
        	 * Run file with error.
        	 */
			executeCommand("set log enable "+OUTPUT_RESULT_NAME);        	
        	m_AllCommands.save(HISTORY_FILE_NAME);
        	 
        } else {        	
        	// Single-line mode requires the host part of args[0] to be a dotted four-part IPv4
        	// address; otherwise it prints an error and exits.
        	if (isValidIp(IP[0]) == false) {
        		System.out.print("Error running command, please check the input parameters !\n");        		
				System.exit(0);
        	}
        	try
			{
		        System.err.close();
		        
				System.out.print(getProperty("general_command_prompt_cli")+":> "+"Run Single Line Command \n");        			
				
				/*
				 * handle from command arguments
				 */
				String tmp = "RunSingleLineCommand";
				// Joins the arguments into one command: {"host","show","disk"} becomes
				// "RunSingleLineCommand host,show,disk", where the first element is replaced by
				// connectStr and later ones are joined with commas.
				for (int i = 0; i < args.length; i++)
				{
					if (i==0){
						tmp += " "+connectStr;
					} else {
						tmp += ","+args[i];
					}
				}				
				
				executeCommand(tmp);
        		
        		m_AllCommands.save(HISTORY_FILE_NAME);
        		
        		System.exit(0);
			}
			catch (Exception e)
			{
			}
        }
   	}
   	
   	
   	/**
     * Check if snapshot is supported.
     */
    public boolean supportSnapshot()
    {
    	/*
	   	 * init snapshot values before asking for the product level.
	   	 */
	   	if (this.supportSnapshot) {
	   		// Snapshot values are loaded from the device before the product level is read in the
	   		// check below, and only when both the field flag and the "supportSnapshot" set are
	   		// true.
	   		if (this.getSets("supportSnapshot").equals("true")) {
	   			RaidToolLib.initSnapshotValues(m_device);
	   		}
	   	}
	   	// True requires three things: the field flag, the set value "true" and a non-zero product
	   	// level; with the first two true and level 0 the result is false.
	   	if (this.supportSnapshot && this.getSets("supportSnapshot").equals("true") &&
	   			RaidToolLib.getSnapshotProductLevel()!=0) {
	   		return this.supportSnapshot;
	   	} else {
	   		return false;
	   	}
    }
    
   	/**
     * Check if Volume CM is supported.
     */
    public boolean supportVolumeCM()
    {
    	/*
	   	 * check if controller support Volume CM. use isControllerSupportVolumeCM
	   	 */
	   	if (this.getSets("supportVolumeCM").equals("true") &&
	   			RaidToolLib.isControllerSupportVolumeCM(m_device)) {
	   		// Because && short-circuits, the controller is queried only when the "supportVolumeCM"
	   		// set is "true".
	   		return true;
	   	} else {
	   		return false;
	   	}
    }
    
    /**
     * Check agent argument IP.
     */
    public static boolean isValidIp(String ip) {
    	
        // The pattern allows exactly four groups of one to three digits, so Short.valueOf below
        // cannot overflow or see a sign; a null ip throws NullPointerException here.
        boolean correctFormat = ip.matches
    	    ( "^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$" );
    	
    	if ( correctFormat )
    	{
    		boolean validIp = true;
    		
    		String[] values = ip.split("\\.");
    		
    		for ( int k = 0; k < values.length; k++ )
    		{
    			short v = Short.valueOf ( values[ k ] );
    			if ( v < 0 || v > 255 )
    			{
    				validIp = false;
    				break;
    			}
    		}
    		
    		return validIp;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Returns the element after the last "-p", or "" when there is none or when that value is the
     * literal "" or '' in quotes; a "-p" in the final position raises
     * ArrayIndexOutOfBoundsException.
     */
    private String getPassword(String[] args)
    {
    	String ret = "";
		for (int i = 0; i < args.length; i++)
		{
     		// Later matches overwrite earlier ones, so {"-p","a","-p","b"} yields "b".
     		if (args[i].equals("-p") && !(args[i+1].equalsIgnoreCase("\"\"") || 
     				args[i+1].equalsIgnoreCase("''")))
     		{
     			ret = args[i+1];
     		}
		}
    	return ret;
    }
   
    /**
     * Needs an element exactly equal to "-f"; getScriptFileName instead matches any element ending
     * in "-f".
     */
    private boolean checkRunScript(String[] args)
    {
    	for (int i = 0; i < args.length; i++)
    	{
    		if (args[i].equals("-f")) return true;
    	}
    	return false;
    }
    
    /**
     * An argument without ':' gives a one-element array holding the whole string.
     */
    private String[] getIP(String[] args)
    {
    	return args[0].split(":");
    }
    
    /**
     * Matching ignores case, so "-LOCAL" also selects the local connect string.
     */
    private boolean checkLocal(String[] args)
    {
    	boolean ret = false;
    	for (int i = 0; i < args.length; i++)
    	{
    		if (args[i].equalsIgnoreCase("-local"))
    		{
    			ret = true;
    			break;
    		}
    	}
    	return ret;
    }
    
    private String getScriptFileName(String[] args)
    {
    	String ret = null;
    	for (int i = 0; i < args.length; i++)
    	{
    		// endsWith lets an element such as "x-f" match too; the first match wins, and a match
    		// in the final position throws ArrayIndexOutOfBoundsException on args[i+1].
    		if (args[i].endsWith("-f")) 
    		{
    			ret = args[i+1];
    			break;
    		}
    	}
    	return ret;
    }
    
    /**
     * Works like getScriptFileName for "-o" and returns null when no element ends with it.
     */
    private String getOutputFileName(String[] args)
    {
    	String ret = null;
    	for (int i = 0; i < args.length; i++)
    	{
    		if (args[i].endsWith("-o")) 
    		{
    			ret = args[i+1];
    			break;
    		}
    	}
    	return ret;
    }
    
    /**
     * Grid cell naming a channel and SCSI ID, with -1 in either field as the "unknown" or "empty"
     * marker; it is an inner class, so instances belong to a RaidCmd.
     */
    public class SlotInfor
    {
        public int chl;
        public int id;    
        
        public SlotInfor (int chl, int id)
        {
            this.chl = chl;
            this.id = id;
        }
    }

    /**
     * A first pass counts units by type code, and a second pass uses those counts to send one unit
     * to the main enclosure list and the others to JBODs.
     */
    public void setJBODAndEnclosure()
    {
        // typeCode 3: I2C unit, typeCode 4: SES unit
        Set units = m_device.SAFTEDevices.keySet();
        Iterator unitIt = units.iterator();
        while(unitIt.hasNext()){
            SAFTEUnit unit = (SAFTEUnit)unitIt.next();
            // SES units count only when they have a non-empty logical unit ID, which matches the
            // test the second pass uses.
            if(unit.typeCode == 3)
                i2cTotal++;
            else if(unit.typeCode == 4)
                if(unit.logicalUnitIDString!=null && unit.logicalUnitIDString.length()>0)
                    sesTotal++;
        }
        
        // The I2C count decides the choice: with any unit of type code 3 the main enclosure is the
        // one with I2CIndex 0, and with none it is the SES unit with SESIndex 0 and a non-empty
        // ID.
        unitIt = units.iterator();
        while(unitIt.hasNext()){
            SAFTEUnit unit = (SAFTEUnit)unitIt.next();
            if((unit.typeCode == 3 && unit.I2CIndex == 0) || 
                    (i2cTotal == 0 && unit.typeCode == 4 && unit.logicalUnitIDString!=null
                    && unit.logicalUnitIDString.length()>0 && unit.SESIndex == 0))
            {
                enclosure.add("0");
                enclosure.add("0");
                enclosure.add(unit.logicalUnitIDString.trim());
                // The device list for the unit is copied before it is iterated, so the walk runs
                // over a copy of that list.
                CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
                devices.addAll((CopyOnWriteArrayList)m_device.SAFTEDevices.get(unit));
                ArrayList slots = new ArrayList();
                Iterator j = devices.iterator();                
                while(j.hasNext()){
                    SAFTEDevice dev = (SAFTEDevice)j.next();
                    if(dev instanceof Slot){
                        Slot s = (Slot)dev;
                    	// Main-enclosure slots are kept only when their channel is a key in the
                    	// DCs or DRCs fields, so those maps must be filled before this call for
                    	// any slot to be kept.
                    	if (DCs.get(new Integer (s.channelNum))!=null || DRCs.get(new Integer (s.channelNum))!=null)
                    	{
                           slots.add(s);
                    	}
                    }
                }
                // An empty slot list is not appended, which leaves enclosure at size 3 so
                // setUpViewByModelName uses the raw map values as IDs.
                if(slots.size()>0)
                    enclosure.add(slots);
            }
            else if((unit.typeCode == 4 && unit.logicalUnitIDString!=null 
                    && unit.logicalUnitIDString.length()>0) || 
                    (unit.typeCode == 3 && unit.I2CIndex > 0)){                
                // JBOD entries keep every Slot of the unit without filtering by channel, in the
                // field order described on JBODs.
                Vector v = new Vector();
                v.add(new Integer(unit.channelNum));
                v.add(new Integer(unit.deviceID));
                // For type code 3 units the ID string is trimmed without a null check, so such
                // units need a non-null logicalUnitIDString.
                v.add(unit.logicalUnitIDString.trim());
                CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
                devices.addAll((CopyOnWriteArrayList)m_device.SAFTEDevices.get(unit));
                ArrayList slots = new ArrayList();
                Iterator j = devices.iterator();                
                while(j.hasNext()){
                    SAFTEDevice dev = (SAFTEDevice)j.next();
                    if(dev instanceof Slot){
                        Slot s = (Slot)dev;
                        slots.add(s);
                    }
                }
                v.add(slots);
                v.add(new Integer(unit.enclosureID));
                JBODs.add(v);
            }
        }
        
    }
    
    /**
     * Rebuilds every grid array from the current JBODs and enclosure lists, so setJBODAndEnclosure
     * must run first and m_device must be set.
     */
    public void setUpViewByModelName(){
        driveCount = 0;
        int jbodNum;
        // One tab for the controller enclosure plus one per JBOD: two JBODs give three tabs.
        numOfTab = JBODs.size()+1;
        numOfRow = new int[numOfTab];
        numOfCol = new int[numOfTab];
        idMap = new SlotInfor[numOfTab][][];
        modelDef = new ParseDef[numOfTab];
        
        for(int i=0;i<=JBODs.size();i++)
        {
            // A fresh definition per tab; parseJBODDef or parseCtlrDef fills it, and the row
            // count, column count and map are read back from it.
            modelDef[i] = new ParseDef(new HashMap(), "");
            if(i!=0){
                String modelName = ((Vector)JBODs.get(i-1)).get(2).toString().trim();
                jbodNum = i;
    			// Spaces become underscores in the key, so a model "AB 12" is looked up as
    			// "JBOD-AB_12" and falls back to "defaultJbod" when that key is not defined.
    			String def = this.getSets("JBOD-"+modelName.replaceAll(" ", "_"));
    			
    			if (def.equals("not-defined"))
    			{
    				def = this.getSets("defaultJbod");              		
    			}
                modelDef[i].parseJBODDef(def);
    			numOfRow[i] = modelDef[i].getNumOfRow();
    			numOfCol[i] = modelDef[i].getNumOfCol();
    			int[][] map = modelDef[i].getMap();
    			idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
    			// Map values are indexes into this JBOD's slot list; a map value 5 takes the sixth
    			// Slot and stores its channel and device ID in the cell.
    			ArrayList slots = (ArrayList)((Vector)JBODs.get(jbodNum-1)).get(3);
    			for(int j=0;j<map.length;j++)
    			    for(int jj=0;jj<map[j].length;jj++)
    			    {
    			        try
    			        {
    			            Slot slot = (Slot)slots.get(map[j][jj]);
    			            idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
    			        }
    			        catch(Exception ex)
    			        {
    			            // An index past the end of the slot list, or any other failure, leaves
    			            // the cell marked empty with -1,-1 and prints the stack trace.
    			            idMap[i][j][jj] = new SlotInfor(-1,-1);
    			            ex.printStackTrace();
    			        }
    			    }
            }
            else{
                String modelName = this.m_device.getModelName().trim();
    			// The board ID lookup comes first, then the model name with underscores from the
    			// product sets, then "defaultModel".
    			String def = Device.getModelDefByBoardID(this.m_device.getBoardID().trim());
    			
    			if (def.equals("not-defined"))
    			{
    			    def = this.getSets(modelName.replaceAll(" ", "_"));
    			}
            
    			if (def.equals("not-defined"))
    			{
    				def = this.getSets("defaultModel");                		
    			}
                modelDef[i].parseCtlrDef(def);
    			numOfRow[i] = modelDef[i].getNumOfRow();
    			numOfCol[i] = modelDef[i].getNumOfCol();
    			idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
    			int[][] map = modelDef[i].getMap();
    			// Without a slot list in enclosure, cells keep the map value itself as the ID with
    			// channel -1, so later lookups compare SCSI ID only.
    			if(enclosure.size()<=3)
    			{
    			    if(map!=null)
    			        for(int j=0;j<map.length;j++)
    			            for(int jj=0;jj<map[j].length;jj++)
    			            {
    			                idMap[i][j][jj] = new SlotInfor(-1,map[j][jj]);
    			            }
    			}
    			else
    			{
            		ArrayList slots = new ArrayList();
            		// With a slot list, map values index it just as for JBODs, but failures here
            		// are marked -1,-1 without printing.
            		slots.addAll((ArrayList)enclosure.get(3));
    			    if(map!=null)
    			        for(int j=0;j<map.length;j++)
    			            for(int jj=0;jj<map[j].length;jj++)
    			            {
    			                try
    			                {
    			                    Slot slot = (Slot)slots.get(map[j][jj]);
    			                    idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
    			                }
    			                catch(Exception ex)
    			                {
    			                    idMap[i][j][jj] = new SlotInfor(-1,-1);
    			                }
    			            }
    			}
            }
            
            // Every cell counts, empty or not: three 4x4 tabs give a driveCount of 48.
            driveCount += numOfRow[i]*numOfCol[i];
        }
    }
    
    /**
     * Returns the disk's own slot number when non-zero, otherwise tries the grid lookup on its
     * physical channel and then on its alternate paths; 0 means no slot was found.
     */
    public int getDriveSlotNum(Disk disk)
    {
        int slot = disk.getSlotNumber();
        // A zero slot triggers the grid search with the disk's physical channel and SCSI ID.
        if(slot == 0)
        	slot = getSlotByScsiID(disk.getPhysicalChannelNumber(),
        			disk.getScsiID());
        
        if(slot == 0){
            int[][] altLogiChlNo = disk.getAltPathLogicalChlNo();
            if(altLogiChlNo!=null){
                for(int k=0; k<altLogiChlNo.length; k++){
                    // Only alternate-path rows whose first element is 0 are tried, with the second
                    // element used as the channel, and the first hit stops further lookups.
                    if(slot == 0 && altLogiChlNo[k][0] == 0)
                        slot = getSlotByScsiID(altLogiChlNo[k][1],
                                disk.getScsiID());
                }
            }
        }
        return slot;
    }
    
    public void initDrivesAndView()
    {
        ArrayList disks = m_device.dataManager.getEIObjects(11);
        // With no grid cells there is nothing to map, so the method returns before walking the
        // disks.
        if(driveCount==0)
            return;
        Disk disk;
        int slot=0;
        Iterator ii = disks.iterator();
        while(ii.hasNext())
        {
            disk = (Disk)ii.next();
            slot = disk.getSlotNumber();
            if(slot == 0)
            	slot = getSlotByScsiID(disk.getPhysicalChannelNumber(),
            			disk.getScsiID());
            
            if(slot == 0){
                int[][] altLogiChlNo = disk.getAltPathLogicalChlNo();
                if(altLogiChlNo!=null){
                    for(int k=0; k<altLogiChlNo.length; k++){
                        if(slot == 0 && altLogiChlNo[k][0] == 0)
                            slot = getSlotByScsiID(altLogiChlNo[k][1],
                                    disk.getScsiID());
                    }
                }
            }
        }
    }
    /**
     * Get disk slot by SCSI id.
     */
    private int getSlotByScsiID(int chl, int scsiid)
    {
        int slot=0;
        // First pass: counts the non-empty cells (id >= 0) in each tab, so earlier tabs can be
        // summed into a global slot number.
        int[] total = new int[idMap.length];
        for(int i=0; i<idMap.length; i++){
            int count =0;
            for(int j=0; j<idMap[i].length; j++){                
                for(int k=0;k<idMap[i][j].length;k++){
                    if(idMap[i][j][k].id >= 0) count++;
                }                
            }
            total[i] = count;
        }
        /*
         * If there are more than one JBOD, the one with bigger modelDef index
         * will be preferred to get the slot number from SCSI ID.
         */
        for(int i=idMap.length-1; i>=0; i--){
            int count =0;
            for(int j=0; j<idMap[i].length; j++){
                for(int k=0;k<idMap[i][j].length;k++){
                    boolean found=false;
                    // When both the caller and the cell know the channel, channel and ID must both
                    // match; if either side is -1 the SCSI ID alone decides.
                    if(chl!=-1 && idMap[i][j][k].chl!=-1){
                        if(idMap[i][j][k].chl==chl && idMap[i][j][k].id==scsiid){
                            found=true;
                        }
                    }
                    else if(idMap[i][j][k].id==scsiid){
                        found=true;
                    }
                    if(idMap[i][j][k].id >= 0)
                        count++;
                    if(found){                        
                        // The slot number is the occupied cells in earlier tabs plus this tab's
                        // row-major count up to the match: with totals {16, 12} and a hit at the
                        // third occupied cell of tab 1, the result is 16 + 3 = 19.
                        for(int c=0; c<i; c++)
                            slot+=total[c];
                        slot+=count;
                        return slot;
                    }
                }
            }            
        }
        
        // No match in any tab returns 0, which callers read as "slot not found".
        return slot;
    }
    
	/**
	 * Handle a command through its configured command class.
	 * 
	 * @param strFullCommand
	 *            the command to be executed
	 * @return result code
	 */
	protected int handleCommand(String strFullCommand) 
	{
		int retCode = -1;
		
		String full = strFullCommand;
		// replaceAll changes every "delete" in the line, parameters included, so "delete ld 0"
		// becomes "del ld 0".
		if (strFullCommand.startsWith("delete "))
		{
		    full = strFullCommand.replaceAll("delete","del");
		}
		
		StringTokenizer st = new StringTokenizer(full, " ");
		String strCommand = st.nextToken();
		
		// Every word that starts with '!' maps to the one "!" handler, and the rest becomes its
		// parameters: "!3" runs CMD_! with "3".
		if (strCommand.startsWith("!"))
		{
		    strCommand = "!";
		}
		
		// The first word is cut off by length, so the parameters keep any later spaces except at
		// the ends.
		String strParams = full.substring(strCommand.length()).trim();
		strCommand = "CMD_" + strCommand;
		// The key is the upper-cased word, so "show" and "SHOW" both resolve through CMD_SHOW.
		String strCommandClass = Config.getProperty(strCommand.toUpperCase());
		
		if(strParams == null || strParams.length() == 0) 
		{
			// When the line has no parameters, the handler gets default parameters configured for
			// that command key.
			strParams = Config.getPropertyParams(strCommand.toUpperCase());
		}
		
		if (strCommandClass != null)
		{
		   Class cls = getClassForName(strCommandClass);
		   
		   if (cls != null) 
		   {
		      try 
		      {
		         // The handler needs a public no-argument constructor; the instance is made for
		         // this single call and not reused.
		         Constructor aConstructor = cls.getConstructor(null);
		         ICommand command = (ICommand) aConstructor
		               .newInstance(null);
		         // The command's own result is returned; RESULT_NON is returned when no class was
		         // found or creating it failed, which leads executeCommand to try an external
		         // process.
		         retCode = command.execute(this, strParams);
                 
		         System.gc();
		         return retCode;
		      }
		      catch (NoSuchMethodException e) 
		      {
		         try 
		         {
		            // These messages go to System.err, which the constructors close, so in
		            // practice the failure shows only as the fall-through to RESULT_NON.
		            System.err
		                  .println("Constructor not found in the '"
		                        + strCommand + "' command.");
		         } 
		         catch (Exception ex) 
		         {
		         }
		      } 
		      catch (ClassCastException e) 
		      {
		         try 
		         {
		            System.err
		                  .println("Command '"
		                        + strCommand
		                        + "' does not derive from the command interface.");
		         }
		         catch (Exception ex) 
		         {
		         }
		      } 
		      catch (Exception e) 	
		      {          
		         e.printStackTrace(System.out);
		      } 
		   } 
		   else 
		   {
		      // When the class cannot be loaded because a class it depends on is missing, -1 is
		      // returned instead of RESULT_NON so no external process is tried.
		      String strMissing = Helper.getMissingDependantClass(strCommandClass);
		      if (strMissing != null) 
		      {
		         try 
		         {
		            System.err
		                  .println("Missing class ("
		                        + strMissing + ") required to load command.");
		            return retCode;
		         }
		         catch (Exception e) 
		         {   
		         }
		      }
		   }
		}
        
        return stdOP.RESULT_NON;
	}


	/**
	 * Run a command as an external process.
	 * 
	 * @param strFullCommand
	 *            command to execute
	 * 
	 * @return boolean if command was executed
	 */
	protected boolean runCommand(String strFullCommand) {
		
		// One external process at a time: a running process makes the call return false without
		// running anything.
		if (m_process != null) {
		   return false;
		}
		else {		
		   m_curFile = new File(System.getProperty("user.dir"));	
		}
		
		String strRun = null;
		StringTokenizer st = new StringTokenizer(strFullCommand, " ");
		String strCmd = null;
		
		if (st.hasMoreTokens()) {
		   strCmd = st.nextToken();
		}
		
		// The first word is resolved against the working directory; when found, only that word is
		// swapped for the resolved path and the rest of the line is kept.
		strRun = FileHelper.which(m_curFile, strCmd);
		if (strRun == null) {
		   strRun = strFullCommand;
		}
		else {
		   strRun = strRun + strFullCommand.substring(strCmd.length());
		}
						
		ReaderThread stdinReader  = null;				
		ReaderThread stdoutReader = null;
		ReaderThread stderrReader = null;				
		Runtime runtime = null;
		
		try {
		   // Java versions 1.0 to 1.2 use the exec overload without a working directory; later
		   // versions run the process in m_curFile.
		   if (System.getProperty("java.version").startsWith("1.2") ||
		       System.getProperty("java.version").startsWith("1.1") ||
		       System.getProperty("java.version").startsWith("1.0")) { 
		      m_process = Runtime.getRuntime().exec(strRun, Helper.getEnvironment());
		   } 
		   else {
		      m_process = Runtime.getRuntime().exec(strRun, Helper.getEnvironment(), m_curFile);
		   }
		
		   // Start Input, Output and Error "streamers".
		   stdinReader  = new ReaderThread(System.in, m_process.getOutputStream(), 2);
		   // Three threads copy console input to the process and the process output and error
		   // streams to the console, so interactive programs work while waitFor blocks.
		   stdinReader.start();
		   stdoutReader = new ReaderThread(m_process.getInputStream(), System.out, 1);
		   stdoutReader.start();
		   stderrReader = new ReaderThread(m_process.getErrorStream(), System.err, 1);
		   stderrReader.start();
		   
		   try {
		      m_process.waitFor();
		   }
		   catch (Exception e) {
		      return false;
		   }

		}
		catch (Exception e) {
			// When the process cannot be started, the text is reported as an unknown command with
			// the full line quoted.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_CMD,
	                "'" + strFullCommand + "'",
	                null,
	                null);
	            println(stdOP.getOutput());
	        return false;
		}
		finally {
			// Cleanup runs in one try, so the first step that throws skips the rest; after a
			// failed exec the reader threads are null and the first destroy throws at once.
			try {
			   stdinReader.destroy();
			   stdoutReader.destroy();
			   stderrReader.destroy();
			   m_process.getInputStream().close();
			   m_process.getErrorStream().close();
			   m_process.getOutputStream().close();
			   m_process.destroy();
	           // Clearing m_process is what lets the next runCommand call start a process.
	           m_process = null;  
	           runtime.exit(0);
			   System.in.reset();
			}
			catch (Exception e) {}
		}

		return true;
	}

	
	/**
	 * Close the session
	 */
	public void Close() {
		// History is saved before the log is closed and the process exits, so commands of this
		// session are kept even when logging is off.
		m_AllCommands.save(HISTORY_FILE_NAME);
		if (m_isLog) {
			m_pwLogFile.flush();
			m_pwLogFile.close();
		}
        System.exit(0);
	}
	
	/**
	 * Print an empty new line
	 */
	public void println() {
		println("");
	}
	
	/**
	 * Print a line out.
	 * 
	 * @param out
	 *            text to print
	 */
	public void println(String out) 
	{
		// A trailing newline is ensured first, and then a text not already ending in a blank line
		// gets one more from println: "OK" is shown as "OK" followed by an empty line.
		if (!out.endsWith("\n")) {
			out = out+"\n";
		}
		// Log copies turn each "\n" into the platform line separator, so the file uses native line
		// ends.
		if (m_isLog) {
			if (m_isLogDateTime) {
				if (out.endsWith("\n\n"))
					m_pwLogFile.print(out.replaceAll("\n",System.getProperty("line.separator")));
				else
					m_pwLogFile.println(out.replaceAll("\n",System.getProperty("line.separator")));
			} else {
				if (out.endsWith("\n\n"))
					m_pwLogFile.print(out.replaceAll("\n",System.getProperty("line.separator")));
				else
					m_pwLogFile.println(out.replaceAll("\n",System.getProperty("line.separator")));
			}
			m_pwLogFile.flush();
		}
		
		// Text already ending in "\n\n" is printed unchanged so no third newline is added.
		if (out.endsWith("\n\n"))
			System.out.print(out);
		else
			System.out.println(out);
	}
	
	/**
	 * Print text out.
	 * 
	 * @param out
	 *            text to print
	 */
	public void print(String out) 
	{
		// Unlike println, the text is written as given, with no newline handling or separator
		// conversion.
		if (m_isLog) {
			m_pwLogFile.print(out);
			m_pwLogFile.flush();
		}
		System.out.print(out);
	}
	
	/**
	 * Print Logfile text.
	 * 
	 * @param out
	 *            text
	 */
	public void CmdPrintln(String out) {
		if (m_isLog) {			
			// Writes only to the log, never to the console; executeCommand uses it to record each
			// command line.
			if (m_isLogDateTime) m_pwLogFile.println(new Date(System.currentTimeMillis()));
			m_pwLogFile.println(out);
			m_pwLogFile.flush();
		}		
	}
	
	
	/**
	 * Get a value from the product sets.
	 * 
	 * @param propName
	 *            name of the property
	 * @return value of the property, or "not-defined"
	 */
	public static String getSets(String propName) 
	{
		// Lookup order is cliSets, then cliSetsDef, then "not-defined"; in the result "#P#"
		// becomes a blank line and "#BR#" a single newline.
		return cliSets.getProperty(propName, cliSetsDef.getProperty(propName, "not-defined")).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
	}
	
	/**
	 * Get a value from the parameter properties.
	 * 
	 * @param propName
	 *            name of the property
	 * @return value of the property, or "not-defined"
	 */
	public String getProperty(String propName) 
	{
		// Same lookup and markers as getSets but over the parameter tables, which are created in
		// main, so calling this without main having run finds them null.
		return cliProp.getProperty(propName, cliPropDef.getProperty(propName, "not-defined")).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
	}
	
	/**
	 * Return a Class for a given class name.
	 * 
	 * @param strClass
	 *            name of the class to get the class for.
	 * 
	 * @return Class for given class name
	 */
	public static Class getClassForName(String strClass) 
	{
		Class c = null;
		
		if (strClass == null) 
		{
			throw new IllegalArgumentException("Cannot pass in null class name.");
		}
		
		// Throwable is caught, so linkage and initialisation errors also return null;
		// handleCommand then asks Helper which dependency is missing.
		try 
		{
			c = Class.forName(strClass);
			return c;
		}
		catch (Throwable e) 
		{
			return null;
		}
	}


	/**
	 * Parse a full command. Can run multiple commands using the '|' to
	 * split them up.
	 * 
	 * @param strCommand
	 *            command to be executed, can be single or multiple separated
	 *            by a '|'.
	 */
	public int executeCommand(String strCommand) 
	{
		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		Vector m_vecCmds = new Vector();
		
		// A null command does nothing and returns RESULT_SUCCESSFUL.
		if (strCommand != null) 
		{
			// "show disk | show ld" becomes two commands run in order; the tokenizer drops empty
			// pieces between adjacent bars.
			StringTokenizer st = new StringTokenizer(strCommand, "|");

			while (st.hasMoreTokens()) 
			{
				m_vecCmds.add(st.nextToken());
			}

			// Lines starting with '!' are not echoed to the log, while all other lines are
			// recorded with the prompt.
			if (!strCommand.startsWith("!")) {
				CmdPrintln(getProperty("general_command_prompt_cli")+":> "+strCommand);
			}
			// A "show history" line is added to both histories before it runs so the listing
			// includes it; with history disabled the failure is printed, though retCode is then
			// set again by handleCommand.
			if (strCommand.startsWith("show history")) {
				if (m_AllCommands.getMaxHistoryCmd() == 0) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, this.getProperty("command_show_history_disable_history"), null, null);
		            this.println(stdOP.getOutput());
					
					retCode = stdOP.RESULT_FAILED;
				}
				m_Commands.add(strCommand);
				m_AllCommands.add(strCommand);	
			}
			int i = 0;
			while (m_vecCmds.size() > 0) 
			{
				String strCmd = (String) m_vecCmds.remove(0);
				if (strCmd != null) 
				{
				  strCmd = strCmd.trim();
				  // Pieces that are empty after trimming are skipped, so handleCommand never gets
				  // a blank line.
				  if (strCmd.length() > 0) {
					  retCode = handleCommand(strCmd);				  
					  // RESULT_NON means no handler took the piece, so it is tried as an external
					  // program with the same text.
					  if (retCode == stdOP.RESULT_NON) {
					  	runCommand(strCmd);	
					  }	 		
				  }
				}
				i++;
	        }
			// Other lines are added to history after they run, and the whole line is stored once,
			// bars included.
			if (!strCommand.startsWith("show history")) {
				m_Commands.add(strCommand);
				m_AllCommands.add(strCommand);	
			}
	  		// The returned code is the result of the last piece that reached handleCommand.
	  		return retCode;
		}
		return retCode;
	}
	
	/*********************Common Utility function*********************************/
	
	public int getPeriodFromClockString(String strClock, Channel chl)
	{
			int ret = -1;
			// Only the low six bits of the type are compared with the channel constants, so flag
			// bits above them do not change the table used.
			int channelType = chl.getChannelType() & 0x3F;


			// FIBER, SATA and SAS share one table of speed names to period values; "Auto" gives 0.
			if ( channelType == Channel.FIBER ||
							channelType == Channel.SATA ||
							channelType == Channel.SAS )
			{
				// if String suffix is 'GHz':
				if (strClock.equalsIgnoreCase("Auto")) ret = 0;
				else if (strClock.equalsIgnoreCase("330MHz")) ret = 96;
				else if (strClock.equalsIgnoreCase("440MHz")) ret = 72;
				else if (strClock.equalsIgnoreCase("660MHz")) ret = 48;
				else if (strClock.equalsIgnoreCase("1GHz")) ret = 32;
				else if (strClock.equalsIgnoreCase("1.33GHz")) ret = 24;
				else if (strClock.equalsIgnoreCase("1.5GHz")) ret = 21;
				else if (strClock.equalsIgnoreCase("2GHz") || strClock.equalsIgnoreCase("2.0GHz"))
						ret = 16;
				else if (strClock.equalsIgnoreCase("3GHz") || strClock.equalsIgnoreCase("3.0GHz"))
						ret = 10;
				else if (strClock.equalsIgnoreCase("4GHz") || strClock.equalsIgnoreCase("4.0GHz"))
						ret = 8;
				else
				{

						// Unlisted speeds are read as a MHz number, "mhz" removed, and turned into
						// 32000/clk: "800MHz" gives 40; text that is not a number throws
						// NumberFormatException, and "0MHz" throws ArithmeticException.
						int clk = Integer.parseInt(strClock.toLowerCase().replaceAll("mhz", ""));
						ret = 32000/clk;
				}
			}

			else if (channelType == Channel.PATA)
			{
				if (strClock.equalsIgnoreCase("Auto")) ret = 0;
				else if (strClock.equalsIgnoreCase("33MB")) ret = 96;
				else if (strClock.equalsIgnoreCase("44MB")) ret = 72;
				else if (strClock.equalsIgnoreCase("66MB")) ret = 48;
				else if (strClock.equalsIgnoreCase("100MB")) ret = 32;
				else if (strClock.equalsIgnoreCase("133MB")) ret = 24;
				else if (strClock.equalsIgnoreCase("150MB")) ret = 21;
				else
				{
						// The PATA fallback also trims and uses 3200/clk: "200" gives 16; a zero
						// value throws ArithmeticException.
						int clk = Integer.parseInt(strClock.toLowerCase().replaceAll("mhz", "").trim());
						ret = 3200/clk;
				}
			}
			else
			{
				// if String suffix is 'MHz':
				if (strClock.equalsIgnoreCase("Async")) ret = 0;
				else if (strClock.equalsIgnoreCase("2.5MHz")) ret = 100;
				else if (strClock.equalsIgnoreCase("2.8MHz")) ret = 87;
				else if (strClock.equalsIgnoreCase("3.3MHz")) ret = 75;
				else if (strClock.equalsIgnoreCase("4MHz") || strClock.equalsIgnoreCase("4.0MHz"))
						ret = 61;
				else if (strClock.equalsIgnoreCase("5MHz") || strClock.equalsIgnoreCase("5.0MHz"))
						ret = 50;
				else if (strClock.equalsIgnoreCase("5.8MHz")) ret = 43;
				else if (strClock.equalsIgnoreCase("6.7MHz")) ret = 37;
				else if (strClock.equalsIgnoreCase("8MHz") || strClock.equalsIgnoreCase("8.0MHz"))
						ret = 31;
				else if (strClock.equalsIgnoreCase("10MHz") || strClock.equalsIgnoreCase("10.0MHz"))
						ret = 25;
				else if (strClock.equalsIgnoreCase("13.8MHz")) ret = 18;
				else if (strClock.equalsIgnoreCase("16.6MHz")) ret = 15;
				else if (strClock.equalsIgnoreCase("20MHz")) ret = 12;
				else if (strClock.equalsIgnoreCase("33MHz")) ret = 11;
				else if (strClock.equalsIgnoreCase("40MHz")) ret = 10;
				else if (strClock.equalsIgnoreCase("80MHz")) ret = 9;
				else if (strClock.equalsIgnoreCase("160MHz")) ret = 8;
				else if (strClock.equalsIgnoreCase("320MHz")) ret = 7;
				else
				{

						// The remaining channel types use 250/clk with zero mapped to 0: "50MHz"
						// gives 5; "Auto" is not in this table and reaches parseInt.
						int clk = Integer.parseInt(strClock.toLowerCase().replaceAll("mhz", ""));
						ret = (clk==0)?0:250/clk;
				}
			}


			return ret;
	}	
	
	
	/**
	 * Turns a channel's current or default transfer period back into display text, using the same
	 * three channel groups as getPeriodFromClockString.
	 */
	public String getSyncTransferClockString(boolean isCurrent, Channel chl)
	{
			String ret = "";

			int channelType = chl.getChannelType() & 0x3F;
			// isCurrent picks the negotiated clock, otherwise the configured default.
			int syncTxPeriod = (isCurrent)?chl.getCurrentXferClock():
					chl.getDefaultXferClock();


			if ( channelType == Channel.FIBER ||
							channelType == Channel.SATA ||
							channelType == Channel.SAS )
			{
					// A zero period reads as "Auto" for the default setting and as an empty string
					// for the current one.
					if (syncTxPeriod == 0) {
							if ( isCurrent )
									ret = "";
							else
									ret = "Auto";
					}
					else if (syncTxPeriod == 96) ret = "330 MHz";
					else if (syncTxPeriod == 72) ret = "440 MHz";
					else if (syncTxPeriod == 48) ret = "660 MHz";
					else if (syncTxPeriod == 32) ret = "1 GHz";
					else if (syncTxPeriod == 24) ret = "1.33 GHz";
					else if (syncTxPeriod == 21) ret = "1.5 GHz";
					else if (syncTxPeriod == 16) ret = "2.0 GHz";
					else if (syncTxPeriod == 10) ret = "3.0 GHz";
					else ret = String.valueOf(32000/syncTxPeriod) + " MHz";
			}
		
			else if(channelType == Channel.PATA)
			{
					// PATA texts are padded with trailing spaces to seven characters so they line
					// up in columns; unlisted periods show 3200/period, e.g. 16 gives "200 MHz".
					if (syncTxPeriod == 0) {
							if ( isCurrent )
									ret = "";
							else
									ret = "Auto   ";
					}
					else if (syncTxPeriod == 96) ret = "33 MHz ";
					else if (syncTxPeriod == 72) ret = "44 MHz ";
					else if (syncTxPeriod == 48) ret = "66 MHz ";
					else if (syncTxPeriod == 32) ret = "100 MHz";
					else if (syncTxPeriod == 24) ret = "133 MHz";
					else if (syncTxPeriod == 21) ret = "150 MHz";
					else ret = String.valueOf(3200/syncTxPeriod) + " MHz";
			}
			else
			{
					// This test uses the full type without the 0x3F mask; for a host network
					// channel the current network speed code replaces the period and the default
					// shows "Auto", while unlisted codes leave the text empty.
					if(chl.getChannelType() == Channel.Network && 
							chl.getDriveHostMode() == Channel.HOST)
					{							
							if (isCurrent) syncTxPeriod = chl.getCurrentNetXferSpeed();
							else syncTxPeriod = 0;

							if (syncTxPeriod == 0) {
									if (isCurrent) ret = "Link not detected";
									else ret = "Auto";
							}
							else if ( syncTxPeriod == 1 ) ret = "Link detected - currently negotiating";
							else if ( syncTxPeriod == 2 ) ret = "Negotiated to 10Mb/sec, Half Duplex";
							else if ( syncTxPeriod == 3 ) ret = "Negotiated to 100Mb/sec, Half Duplex";
							else if ( syncTxPeriod == 4 ) ret = "Negotiated to 1Gb/sec, Half Duplex";
							else if ( syncTxPeriod == 8 ) ret = "Negotiated to 10Mb/sec, Full Duplex";
							else if ( syncTxPeriod == 9 ) ret = "Negotiated to 100Mb/sec, Full Duplex";
							else if ( syncTxPeriod == 10 ) ret = "Negotiated to 1Gb/sec, Full Duplex";
							else if ( syncTxPeriod == 0xFF ) ret = "Link detected but negotiation failed";

					}
					else
					{
							// Unlisted periods show 250/period truncated, e.g. 50 would match "5.0
							// MHz" above but 45 gives "5 MHz".
							if (syncTxPeriod == 0) {
									if (isCurrent) ret = "Async";
									else ret = "Auto";
							}
							else if (syncTxPeriod == 100) ret = "2.5 MHz";
							else if (syncTxPeriod == 87) ret = "2.8 MHz";
							else if (syncTxPeriod == 75) ret = "3.3 MHz";
							else if (syncTxPeriod == 62) ret = "4.0 MHz";
							else if (syncTxPeriod == 50) ret = "5.0 MHz";
							else if (syncTxPeriod == 43) ret = "5.8 MHz";
							else if (syncTxPeriod == 37) ret = "6.7 MHz";
							else if (syncTxPeriod == 31) ret = "8.0 MHz";
							else if (syncTxPeriod == 25) ret = "10.0 MHz";
							else if (syncTxPeriod == 18) ret = "13.8 MHz";
							else if (syncTxPeriod == 15) ret = "16.6 MHz";
							else if (syncTxPeriod == 12) ret = "20 MHz ";
							else if (syncTxPeriod == 11) ret = "33 MHz ";
							else if (syncTxPeriod == 10) ret = "40 MHz ";
							else if (syncTxPeriod == 9) ret = "80 MHz ";
							else if (syncTxPeriod == 8) ret = "160 MHz";
							else if (syncTxPeriod == 7) ret = "320 MHz";
							else ret = String.valueOf(250/syncTxPeriod) + " MHz";
					}
			}


			return ret;
	}

    /*****************************************************************************/
	/**
  	 *  <STRONG>This function will format/Read/Write a scsi device.</STRONG>
  	 */
  	public int[] setScsiDeviceOperation(Disk disk, int operation, int action, int modeFlag) 
  	throws AgentException, EIException
  	{
  			Channel chl = null;
  			// The drive status and logical drive ID, with the spare-pool support flag, set status
  			// to 1, 2 or 3 below; this status then picks the channel lookup path.
  			int sts = disk.getDriveStatus();
  			int logicalDriveID =  disk.getLogicalDriveID();
  			int[] formatRWStatus = null;

  			// The same status and ID pairs are mapped differently depending on whether the device
  			// reports enclosure spare support.
  			boolean supportSparePool = m_device.isEISupport("support_Enclosure_Spare","");

  			int status;
  			// Statuses above 19 other than 25 are grouped as 2 before the remaining cases are
  			// tested.
  			if (sts > 19 && sts != 25)
  			{
  					status = 2;
  			}
  			else if (sts == 18)
  			{
  					status = 3;
  			}
  			else if (!supportSparePool && 
  							 sts == 3 && 
  							 logicalDriveID != 0)
  			{
  					status = 3;
  			}          
  			else if (!supportSparePool && 
  							 sts == 9 && 
  							 logicalDriveID == 0)
  			{
  					status = 3;
  			}
  			else if (supportSparePool && 
  							 sts == 9 && 
  							 logicalDriveID == 1)
  			{
  					status = 3;
  			}
  			else if (supportSparePool && 
  							 sts == 3 && 
  							 logicalDriveID != 0)
  			{
  					status = 3;
  			}
  			else if (supportSparePool && 
  							 sts == 9 && 
  							 logicalDriveID == 0)
  			{
  					status = 3;
  			}
  			else
  			{
  					status = 1;
  			}

  			//get used channel
  			DataManager dataManager = m_device.dataManager;
  			
  			// Channels are sorted into local host, drive, redundant and alternate-drive maps keyed
  			// by physical channel number; these locals, not the fields, are used below.
  			ArrayList chls = dataManager.getEIObjects(10);
  			
  			
  			HashMap HCs = new HashMap();
  			HashMap DCs = new HashMap();
  			HashMap RCs = new HashMap();
  			HashMap DRCs = new HashMap();
  			
  			Iterator i = chls.iterator();
  			while (i.hasNext())
  			{
  					Channel ch = (Channel) i.next();
  					// Network channels whose mode bit 0 is clear are left out of every map.
  					if (ch.getChannelType() == Channel.Network && 
  							(ch.getChannelMode() & 1) == 0)
  					{
  							continue;
  					}
  					int mode = ch.getChannelMode();
  					// When type bit 0x40 is set, mode bit 0 alone decides between DRCs and RCs.
  					if ((ch.getChannelType() & 0x40) > 0)
  					{
  							if ((mode & 1) == 0)
  							{
  									DRCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
  							}
  							else
  							{
  									RCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
  							}
  					}
  					else
  					{
  							// Without bit 0x40, mode bit 0 and bit 0x200 decide: 1 and 0 is a host
  							// channel, 0 and 0 a drive channel, 0 and 1 an alternate drive
  							// channel.
  							if ((mode & 1) == 1 && (mode & 0x200) == 0) 
  							{
  									// host channel
  									HCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
  							}
  							else if ((mode & 1) == 0 && (mode & 0x200) == 0
  											&& (ch.getChannelType() != Channel.PATA
  													|| ch.getChannelType() != Channel.SATA
  													|| ch.getChannelType() != Channel.SAS))
  							{
  									// drive channel
  									DCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
  							}
  							else if ((mode & 1) == 0 && (mode & 0x200) == 0x200) 
  							{
  									// alt drive channel
  									DRCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
  							}
  					}
  			}

  			// Status 0 would take the first drive channel and later pick the real one from the
  			// slot grid; the other statuses use the disk's own physical channel.
  			if (status == 0)
  			{
  					//use first one by default
  					chl = (Channel)(new ArrayList(DCs.values())).get(0);
  					if (chl == null)
  					{
  							chl = (Channel)(new ArrayList(DRCs.values())).get(0);
  					}
  			}
  			else
  			{
  					//for behind drive use original channel
  					chl = (Channel) DCs.get(new Integer(disk.getPhysicalChannelNumber()));
  					// The drive channel map is searched first, then the alternate drive map; if
  					// both miss, no operation runs and null is returned.
  					if (chl == null)
  					{
  							chl = (Channel) DRCs.get(new Integer(disk.getPhysicalChannelNumber()));
  					}
  					
  			}

  			// Operations run for SCSI, SAS and FIBER channels, and for any channel type when
  			// operation is neither 0 nor 5.
  			if (chl != null)
  			{
  					if ((chl.getChannelType() & 0x3F) == Channel.SCSI ||
  							(chl.getChannelType() & 0x3F) == Channel.SAS ||
  							(chl.getChannelType() & 0x3F) == Channel.FIBER ||
  							(operation != 0 && operation != 5))
  					{
  							// The slot is re-resolved from the disk and the grids, so idMap must
  							// already be built by setUpViewByModelName.
  							int slot= -1;
  							/**
  							 * use updated device tree to check again:
  							*/
  							slot = getDriveSlotNum(disk);
  								
  							if (status == 0)
  							{
  									int enc = 0, row, col;
  								
  									int total = 0;
  									while(enc < idMap.length && slot <= (total+idMap.length*idMap[enc].length*idMap[enc][0].length))
  									{
  											total += idMap[enc].length*idMap[enc][0].length;
  											enc++;	
  									}	
  								
  									enc--;
  									// With 4x4 tabs, slot 21 gives row 20/4 = 5, reduced by 4 to
  									// 1, column 20%4 = 0, and tab 20/16 = 1, so the cell is
  									// idMap[1][1][0].
  									row = (slot-1)/idMap[enc][0].length;
  									while(row >= idMap[enc].length)
  											row -= idMap[enc].length;	
  									col = (slot-1)%idMap[enc][0].length;
  									// The tab is computed again from the slot and the size of the
  									// tab found above, so it assumes tabs of equal size.
  									enc = (slot-1)/(idMap[enc].length*idMap[enc][0].length);
  									SlotInfor slotInfo = idMap[enc][row][col];
  							  
  									// The cell's channel is looked up among drive channels and
  									// then alternate drive channels; the command is sent only when
  									// one is found.
  									chl = (Channel) DCs.get(new Integer(slotInfo.chl));
  									if (chl == null)
  									{
  											chl = (Channel) DRCs.get(new Integer(slotInfo.chl));
  									}
  								
  									if (chl != null)
  									{
  											// Operation and action pairs not listed here fall
  											// through both switches and send nothing to the
  											// device.
  											switch (operation)
  											{
  													// scan
  													case 0: 
  													case 1:
														case 17:
  															switch (action)
  															{
  																	case -1:
  																	case 0:	
  																			m_device.scanScsiDevice (chl.getLogicalChannelNumber(), 
  																									slotInfo.id, 
  																									0, 
  																									operation);
  																			break;
  																	case 1:
  																	case 2:
  																	case 3:
  																			m_device.scanScsiDevice (chl.getLogicalChannelNumber(), 
  																									slotInfo.id, 
  																									0, 
  																									operation,
  																									action);		
  																			break;
  															}
  															break;
  													// clear drive status
  													case 5: 				
  															m_device.addClearScsiDevice(chl.getLogicalChannelNumber(), 
  																									  slotInfo.id, 
  																									  0, 
  																									  operation,
  																									  action);	
  															break;						
  													// read status, format, read/write test
  													case 9: 							
  															switch (action)
  															{
  																	case 0:
  																			formatRWStatus = m_device.getFormatReadWriteStatus(chl.getLogicalChannelNumber(), slotInfo.id, 0, operation, action);
  																			break;		
  																	case 1:
  																	case 16:											
  																	case 17:
  																			m_device.lowLevelFormatDrive(chl.getLogicalChannelNumber(), slotInfo.id, 0, operation, action);
  																			break;
  																	case 20:
  																	case 23:						
  																			m_device.readWriteTestDrive(chl.getLogicalChannelNumber(), slotInfo.id, 0, operation, action, modeFlag);
  																			break;										
  															}							
  															break; 
  											}
  									}

  							}
  							else
  							{
  									// Here the disk's own logical channel, SCSI ID and LUN address
  									// the device, with no grid lookup.
  									switch (operation)
  									{
  											// scan
  											case 0: 
  											case 1:
												case 17:
  													switch (action)
  													{
  															case -1:
  															case 0:	
  																	m_device.scanScsiDevice ( disk.getLogicalChannelNumber(),
  																													  disk.getScsiID(), 
  																													  disk.getScsiLun(), 
  																													  operation);
  																	break;
  															case 1:
  															case 2:
  															case 3:
  																	m_device.scanScsiDevice ( disk.getLogicalChannelNumber(),
  																											  disk.getScsiID(), 
  																											  disk.getScsiLun(), 
  																											  operation,
  																											  action);		
  																	break;
  													}
  													break;
  											// clear drive status
  											case 5: 				
  													m_device.addClearScsiDevice( disk.getLogicalChannelNumber(),
  																									    disk.getScsiID(), 
  																											disk.getScsiLun(), 
  																											operation,
  																											action);	
  													break;						
  											// read status, format, read/write test
  											case 9: 							
  													switch (action)
  													{
  															case 0:
  																	formatRWStatus = m_device.getFormatReadWriteStatus( disk.getLogicalChannelNumber(),
  																																											disk.getScsiID(), 
  																																											disk.getScsiLun(), 
  																																											operation, action);
  																	break;		
  															case 1:
  															case 16:											
  															case 17:
  																	m_device.lowLevelFormatDrive( disk.getLogicalChannelNumber(),
  																																disk.getScsiID(), 
  																																disk.getScsiLun(), 
  																																operation, 
  																																action);
  																	break;
  															case 20:
  															case 23:						
  																	m_device.readWriteTestDrive(disk.getLogicalChannelNumber(),
  																																	  disk.getScsiID(), 
  																																		disk.getScsiLun(), 
  																																		operation, 
  																																		action, 
  																																		modeFlag);
  																	break;										
  													}							
  													break; 
  									}
  							}
  							
  									
  					}
  			}

  			// Non-null only after operation 9 with action 0, which reads the format or read/write
  			// status; other operations return null.
  			return formatRWStatus;
  	}
  	/**
  	 * Check if the file name is valid.
  	 */
  	public boolean chkFileName(String fileName)
  	{
  		// Rejects names containing any of \ / : * ? " < > |; an empty name passes and a null name
  		// throws NullPointerException.
  		boolean correct = true;
  		/*
  		 * If the file name contains any of ''\ / : * ? " < > |'' return false.
  		 */
      if ( (fileName.indexOf("\\") >= 0) || 
      		 (fileName.indexOf("/") >= 0) || 
      		 (fileName.indexOf(":") >= 0) || 
      		 (fileName.indexOf("*") >= 0) || 
      		 (fileName.indexOf("?") >= 0) ||
      		 (fileName.indexOf("\"") >= 0) || 
      		 (fileName.indexOf("<") >= 0) ||
            (fileName.indexOf(">") >= 0) ||
            (fileName.indexOf("|") >= 0))
      {
      		correct = false;
      }
      
      // The result is true exactly when none of the listed characters occurs in the name.
      return correct;
  	}
}
