package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles the agent "set disk" commands. Each handler writes its result through the shared stdOP
 * and returns the same result code it printed.
 */
public class SET implements ICommand {
	StdOutput stdOP;

	private int SetControllerDiskClear( RaidCmd cmd, String[] parms )
	{
		Device devRC = cmd.m_device;
		//	[rcmd set disk clear 1,2,3]
		if ( parms.length<2 ) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					cmd.getProperty("general_output_use_help"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if ( parms.length>3 ) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}

		ArrayList aDisks = devRC.dataManager.getEIObjects( 11 );
		String[] diskParms = null;
		int[] indices = null;

		// parms has at most three entries here, so only parms[2] is parsed. With exactly two
		// entries the loop never runs, indices stays null, and the "not found" branch below
		// reports it.
		for ( int i=2; i<parms.length; i++ ) {
			// split drops trailing empty tokens, so "1,2," yields two indices. An inner empty
			// token such as "1,,2" fails parseInt and is reported as an invalid parameter.
			diskParms = parms[i].split(",");
			indices = new int[ diskParms.length ];
			for( int j=0; j<diskParms.length; j++ ) {
				try {
					indices[j] = Integer.parseInt( diskParms[j] );
					// Indices are zero-based positions in the disk list. Checking the range here
					// keeps the later aDisks.get calls from throwing.
					if ( indices[j]<0 || indices[j]>=aDisks.size() ) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								cmd.getProperty("command_create_disk_not_found_specified")+" '"+indices[j]+"'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_NOT_EXIST;
					}
				} catch(NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+diskParms[j]+"'", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

		}

		if ( indices != null && indices.length>0 ) {
			Disk diskObj = null;

			// Every selected disk is validated before any is changed, so one bad disk in the list
			// rejects the whole command with nothing touched.
			for( int i=0; i<indices.length; i++ ) {
				diskObj = (Disk)aDisks.get( indices[i] );
				if (diskObj.getLogicalDriveID() != 0) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							cmd.getProperty("command_set_disk_clear_belong_Ld") + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_STATUS;
				}
				if (diskObj.getDriveStatus() == 3 || diskObj.getDriveStatus()==9) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
							cmd.getProperty("command_set_disk_clear_is_spare") + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_TARGET;
				}
				if (diskObj.getDriveStatus() == 25) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
							cmd.getProperty("command_set_disk_clear_formating_rwtesting")  + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_TARGET;
				}
			}
			
			// A failure part way through returns at once. Disks earlier in the list have already
			// been changed and are not rolled back.
			for( int i=0; i<indices.length; i++ ) {
				diskObj = (Disk)aDisks.get( indices[i] );
				try {
					if (diskObj.getReservedSpaceSize() > 0)
						diskObj.setReservedSpace(true);
					// Refreshes the cached disk data so later reads reflect the change just sent.
					diskObj.refreshData();
				} catch (AgentException ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_FAILED;
				} catch (EIException ee) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}
			}

			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL,
					"", null, null );
			cmd.println( stdOP.getOutput() );
			// getRetCode returns the code just set, RESULT_SUCCESSFUL.
			return stdOP.getRetCode();

		} else {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					cmd.getProperty("command_create_disk_not_found_specified"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NOT_EXIST;
		}
	}
	private int SetControllerDiskFormat( RaidCmd cmd, String[] parms )
	{
		Device devRC = cmd.m_device;
		//	[rcmd set disk format 1,2,3]
		if ( !devRC.support347FW ){
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_SUPPORT,
					cmd.getProperty("command_set_disk_format_not_support"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NOT_SUPPORT;
		} else {
			if ( parms.length<2 ) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						cmd.getProperty("general_output_use_help"), null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} else if ( parms.length>3 ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}

			ArrayList aDisks = devRC.dataManager.getEIObjects( 11 );
			String[] diskParms = null;
			int[] indices = null;

			for ( int i=2; i<parms.length; i++ ) {
				diskParms = parms[i].split(",");
				indices = new int[ diskParms.length ];
				for( int j=0; j<diskParms.length; j++ ) {
					try {
						indices[j] = Integer.parseInt( diskParms[j] );
						if ( indices[j]<0 || indices[j]>=aDisks.size() ) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									cmd.getProperty("command_create_disk_not_found_specified")+" '"+indices[j]+"'", null, null );
							cmd.println( stdOP.getOutput() );
							return stdOP.RESULT_NOT_EXIST;
						}
					} catch(NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+diskParms[j]+"'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}

			}

			if ( indices != null && indices.length>0 ) {
				Disk diskObj = null;

				// As with clear, all checks run over every disk before any format is started. The
				// first disk that fails a check aborts the command.
				for( int i=0; i<indices.length; i++ ) {
					diskObj = (Disk)aDisks.get( indices[i] );
					if (!diskObj.isFIBERChannel() && !diskObj.isSCSIChannel() && !diskObj.isSASChannel()) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
								RaidToolLib.getChannelTypeString(diskObj.getChannelType() & 0x3f) + " disk not support low level format", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_TARGET;
					}
					if (diskObj.isSASMixedSATA2()) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
								RaidToolLib.getChannelTypeString(diskObj.getChannelType() & 0x3f) + " disk is mixed with SATA", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_TARGET;
					}
					
					if (diskObj.getDriveStatus()==25 ) {
						String strStatus = "";
						// Errors from the status query are ignored on purpose. strStatus then
						// stays empty, and the command still reports "in progress" with a blank
						// status text.
						try {
							int[] result = null;
							result = devRC.getFormatReadWriteStatus(
									diskObj.getLogicalChannelNumber(), diskObj.getScsiID(), diskObj.getScsiLun(), 9, 0);
							if(result[0] == 1 && result[1] == 20)
								strStatus = "Read-only";
							else if(result[0] == 1 && result[1] == 23)
								strStatus = "Read-Write";
							else if(result[0] == 1 && result[1] == 17)
								strStatus = "Formating";
						} catch (AgentException ae){
						}catch (EIException ee){
						}
						// Only the "Formating" state uses the localized message. The other states,
						// including an unrecognized result, fall back to the generic "Disk is ..."
						// text.
						if ( strStatus.compareTo( "Formating" )==0 )
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
									cmd.getProperty("command_set_disk_format_formating") + ":  '"+ indices[i] + "'", null, null );
						else
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
									"Disk is " + strStatus + " :  '"+ indices[i] + "'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_IN_PROGRESS;
					}
					// A disk assigned to a logical drive is refused only when its status is
					// neither 0 nor 9. The next check still rejects any nonzero status.
					if (diskObj.getLogicalDriveID() != 0 && diskObj.getDriveStatus() != 0 && diskObj.getDriveStatus() != 9) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								cmd.getProperty("command_set_disk_clear_belong_Ld") + ": " +indices[i], null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_STATUS;
					}
					// Only a disk with status 0 and no reserved space gets past this point and can
					// be formatted.
					if (diskObj.getDriveStatus() !=0 || diskObj.getReservedSpaceSize() > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"Disk drive " + indices[i] + " status: " + RaidToolLib.getStatusAndProgress(devRC, diskObj), null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
				
				// Formats are issued one disk at a time. If a call throws, disks earlier in the
				// list have already been sent the format, and later ones are skipped.
				for( int i=0; i<indices.length; i++ ) {
					diskObj = (Disk)aDisks.get( indices[i] );
					try {
						devRC.lowLevelFormatDrive(
								diskObj.getLogicalChannelNumber(), diskObj.getScsiID(), diskObj.getScsiLun(), 9, 17 );
						diskObj.refreshData();
					} catch (AgentException ae) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
				}

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_SUCCESSFUL,
						"", null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();

			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						cmd.getProperty("command_create_disk_not_found_specified"), null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NOT_EXIST;
			}
		}
	}
}
