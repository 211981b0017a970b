package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class CREATE implements ICommand {
  StdOutput stdOP;

  /**
   * Parses "create iqn" arguments. Keyed options may appear anywhere. The first unkeyed token must
   * sit at position 1 (host IQN), and the second at position 2 (alias). Any other unkeyed token is
   * rejected.
   */
  private int nonInteractiveIqnCreation(RaidCmd raidcmd, String[] arrayParms) {
    if (!raidcmd.m_device.isISCSI()) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          raidcmd.getProperty("command_show_iqn_not_support"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    if (!raidcmd.supportIscsiIQN) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "", null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_SUPPORT;
    }
    // At least the command word plus two tokens are required. For example, {"iqn", "iqn.x",
    // "alias1"} passes.
    if (arrayParms.length < 3) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
          raidcmd.getProperty("general_output_use_help"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NO_REQUIRED_PARM;
    }
    // object type 30: iSCSI IQN entries
    ArrayList aIscsiIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
    String hostIQN = "";
    String aliasName = "";
    String userName = "";
    String userPwd = "";
    String targetName = "";
    String targetPwd = "";
    String ip = "0.0.0.0";
    String mask = "0.0.0.0";
    // Keys are tested in order, so "target=" is matched before "target-password=". The latter is
    // only reached because "target-password=..." does not start with "target=".
    for (int i = 1; i < arrayParms.length; i++) {
      if (arrayParms[i].startsWith("user=")) {
        userName = arrayParms[i].substring(5);
      }
      else if (arrayParms[i].startsWith("password=")) {
        userPwd = arrayParms[i].substring(9);
      }
      else if (arrayParms[i].startsWith("target=")) {
        targetName = arrayParms[i].substring(7);
      }
      else if (arrayParms[i].startsWith("target-password=")) {
        // 16 is the length of "target-password=".
        targetPwd = arrayParms[i].substring(16);
      }
      else if (arrayParms[i].startsWith("ip=")) {
        ip = arrayParms[i].substring(3);
      }
      else if (arrayParms[i].startsWith("mask=")) {
        mask = arrayParms[i].substring(5);
      }
      else if (i == 1) {
        hostIQN = arrayParms[i];
      }
      else {
        if (i != 2) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              new StringBuilder(" '").append(arrayParms[i]).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        aliasName = arrayParms[i];
      }
    }
    // Duplicate checks run before the empty checks, so an empty alias or IQN matches any stored
    // entry that has an empty value and aborts as "exists".
    for (int i = 0; i < aIscsiIQNs.size(); i++) {
      if (aliasName.equals(((IscsiIQN) aIscsiIQNs.get(i)).getAliasName())) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_iqn_alias_name_exist")))
            .append(" '").append(aliasName).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_USER_ABORTED;
      }
    }
    for (int i = 0; i < aIscsiIQNs.size(); i++) {
      if (hostIQN.equals(((IscsiIQN) aIscsiIQNs.get(i)).getHostIQN())) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_iqn_exist"))).append(" '")
            .append(hostIQN).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_USER_ABORTED;
      }
    }
    // The alias must be non-empty and at most 16 characters. A missing alias is reported after a
    // missing IQN is ruled out for duplicates.
    if (!aliasName.equals("") && aliasName.length() != 0) {
      if (aliasName.length() > 16) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
            raidcmd.getProperty("command_create_iqn_alias_too_long"), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_INVALID_PARAM;
      }
      if (!hostIQN.equals("") && hostIQN.length() != 0) {
        // The host IQN is limited to 148 characters. Name fields are limited to 32, and passwords
        // to 16.
        if (hostIQN.length() > 148) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_iqn_iqn_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (userName.length() != 0 && !userName.equals("")) {
          if (userName.length() > 32) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
                raidcmd.getProperty("command_create_user_name_too_long"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
          }
          // A literal "" or '' typed as the user name means an explicit empty user name.
          if (userName.equals("\"\"") || userName.equals("''")) {
            userName = "";
          }
        }
        if (userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_user_pwd_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_target_name_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (targetPwd.length() != 0 && !targetPwd.equals("") && targetPwd.length() > 16) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_target_pwd_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        // ip and mask default to 0.0.0.0. An explicit "ip=" with nothing after it gives an empty
        // string, which skips validation.
        if (!ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip)) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "IP", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (!mask.equals("") && mask.length() != 0 && !RaidCmd.isValidIp(mask)) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Mask", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        return createIQN(raidcmd, aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
      }
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, " 'IQN'", null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NO_REQUIRED_PARM;
    }
    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, " 'IQN-alias-name'", null, null);
    raidcmd.println(stdOP.getOutput());
    return stdOP.RESULT_NO_REQUIRED_PARM;
  }

  /**
   * Maps an LD/LV partition, or a snapshot, to a host channel, target ID and LUN. Optionally it
   * applies a host filter taken from an existing LUN name, an IQN alias or a host IQN. It prints
   * one result line and returns that result code.
   */
  public int setMap(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId,
      boolean bSnapshotAlloc, boolean bIsLd, boolean bIsBAS, int primary, String filter, String mask, String name,
      int filterType, int accessMode, String iqnOrAliasname) {
    Device device = raidcmd.m_device;
    boolean bFlag = false;
    boolean bIsMapping = false;
    Channel[] chs = device.getHostChannel();
    Channel ch = null;
    String iqnId = null;
    IscsiIQN selIQN = null;
    try {
      // Refreshes iSCSI host attributes before lookup. Any failure is ignored.
      device.getAllISCSIHostAttribute();
    } catch (Exception e) {}
    if (iqnOrAliasname != null) {
      boolean found = false;
      Vector v = null;
      try {
        // The 255, 0, 255 arguments are passed to getHostLun to fetch the entries whose names are
        // matched against iqnOrAliasname.
        v = device.getHostLun(255, 0, 255);
      } catch (Exception e) {}
      // If getHostLun threw, v is still null and iteration throws NullPointerException.
      Iterator i = v.iterator();
      while (i.hasNext()) {
        LunPackage entry = (LunPackage) i.next();
        // An existing host LUN entry whose name matches supplies the filter as its host ID, and
        // the IQN table is not consulted.
        if (iqnOrAliasname.equals(entry.getName().toString())) {
          found = true;
          filter = entry.getHostId().toString();
          break;
        }
      }
      if (!found) {
        if (!raidcmd.supportIscsiIQN) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
              new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_no_such_alias_name")))
              .append(": '").append(iqnOrAliasname).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_NOT_EXIST;
        }
        ArrayList aIQNs = device.dataManager.getEIObjects(30);
        // The alias name is searched before the host IQN. If neither matches, selIQN still refers
        // to the last entry, but the method returns before using it.
        for (int i1 = 0; i1 < aIQNs.size(); i1++) {
          selIQN = (IscsiIQN) aIQNs.get(i1);
          if (iqnOrAliasname.equals(selIQN.getAliasName())) {
            found = true;
            break;
          }
        }
        if (!found) {
          for (int i1 = 0; i1 < aIQNs.size(); i1++) {
            selIQN = (IscsiIQN) aIQNs.get(i1);
            if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
              found = true;
              break;
            }
          }
        }
        if (!found) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
              new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_no_such_alias_name")))
              .append(": '").append(iqnOrAliasname).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_NOT_EXIST;
        }
        iqnId = selIQN.getHexIdString();
        if (iqnId.length() == 0 || iqnId.equals("")) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
      }
    }
    for (int i = 0; i < chs.length; i++) {
      if (chs[i].getPhysicalChannelNumber() == chPhyID) {
        ch = chs[i];
        break;
      }
    }
    if (ch == null) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_map_no_such_ch"))).append(": '")
          .append(chPhyID).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_EXIST;
    }
    ArrayList partList = null;
    ArrayList LDorLV = null;
    int ldlvAssignment = 0;
    int ldlvId = 0;
    // Partition lookup runs only for ordinary maps or BAS snapshot maps. For other snapshot maps,
    // partList stays null and ldlvAssignment stays 0.
    if (!bSnapshotAlloc || bIsBAS) {
      if (bIsLd) {
        LDorLV = device.dataManager.getEIObjects(12);
        LogicalDrive ld = null;
        for (int i = 0; i < LDorLV.size(); i++) {
          if (((LogicalDrive) LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
            ld = (LogicalDrive) LDorLV.get(i);
            break;
          }
        }
        if (ld != null) {
          ldlvId = ld.getLogicalDriveID();
          ldlvAssignment = ld.getAssignController() + 1;
          // A logical drive that belongs to a logical volume (nonzero volume ID) cannot be mapped
          // directly unless this is a snapshot allocation.
          if (!bSnapshotAlloc && ld.getLogicalVolumeID() != 0) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                raidcmd.getProperty("command_create_map_lv_member"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_TARGET;
          }
        }
      }
      else {
        LDorLV = device.dataManager.getEIObjects(13);
        LogicalVolume lv = null;
        for (int i = 0; i < LDorLV.size(); i++) {
          if (((LogicalVolume) LDorLV.get(i)).getId() == ldlvIdx) {
            lv = (LogicalVolume) LDorLV.get(i);
            break;
          }
        }
        if (lv != null) {
          ldlvId = lv.getId();
          ldlvAssignment = lv.getAssignController() + 1;
        }
      }
      try {
        partList = device.getPartitionAllList(ldlvId);
      }
      catch (AgentException ae) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_FAILED;
      } catch (EIException ee) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_FIRMWARE_EXCEPTION;
      }
      // partIdx equal to partList.size() passes this check, and negative values are not rejected
      // here.
      if (partIdx > partList.size()) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_remove_part_not_found")))
            .append(": '").append(partIdx).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_NOT_EXIST;
      }
    }
    // Checked after the LD/LV and partition lookups, so a firmware error there is reported ahead
    // of a non-host channel.
    if (ch.getDriveHostMode() != Channel.HOST) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          raidcmd.getProperty("command_create_not_host_ch"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    // primary: 0 = either controller, 1 = primary, 2 = secondary
    int[] idList = null;
    // Tries the primary controller's host IDs first. When primary is 0, it is resolved to 1 or 2
    // from whichever list holds chScsiId, so the assignment check below compares a concrete
    // controller.
    if (primary == 0 || primary == 1) {
      idList = ch.getHostIdList(true);
      for (int i = 0; i < idList.length; i++) {
        if (idList[i] == chScsiId) {
          if (primary == 0) {
            primary = 1;
          }
          bFlag = true;
          break;
        }
      }
    }
    if (!bFlag && (primary == 0 || primary == 2)) {
      idList = ch.getHostIdList(false);
      for (int i = 0; i < idList.length; i++) {
        if (idList[i] == chScsiId) {
          if (primary == 0) {
            primary = 2;
          }
          bFlag = true;
          break;
        }
      }
    }
    if (!bFlag) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_map_no_such_target_id")))
          .append(": '").append(chScsiId).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_EXIST;
    }
    // ldlvAssignment is getAssignController()+1, which puts it on the same 1/2 scale as primary.
    // If no LD/LV matched ldlvIdx, it stays 0 and never equals primary.
    if (device.isAssignByLocation() && primary != ldlvAssignment && device.support348FW
        && !device.supportCrossCtlrMap()) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          new StringBuilder("Can't map to ").append(primary == 1 ? "Primary" : "Secondary").toString(), null,
          null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    int maxLun = ch.getMaxSupportLun();
    if (idList != null && idList.length > 0) {
      int i = 0;
      while (i < idList.length) {
        if (idList[i] != chScsiId) {
          i++;
          continue;
        }
        try {
          // Scans LUN slots 0..maxLun-1 on the matched target ID and maps only at slot lunId. If
          // lunId is negative or >= maxLun, no mapping happens and the call ends with the "LUN
          // occupied" result.
          for (int j = 0; j < maxLun; j++) {
            Vector v = null;
            v = device.getHostLun(ch.getLogicalChannelNumber(), chScsiId, j);
            if (v != null && v.size() > 0) {
              LunPackage Lun = (LunPackage) v.get(0);
              // With no host filter, an existing mapping in a slot is never treated as a conflict.
              if (filter == null) {
                continue;
              }
              // A slot holding a single package of type 0 is skipped. Only a slot with several
              // packages, where a non-type-2 package has the requested LUN number, is rejected as
              // already mapped.
              if (v.size() == 1) {
                if (Lun.getPackageType() == 0) {
                  continue;
                }
              }
              else if (Lun.getPackageType() != 2 && Lun.getLunNo() == lunId) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                    raidcmd.getProperty("command_create_can_not_mapped_again"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
              }
            }
            if (j == lunId) {
              if (bSnapshotAlloc) {
                if (!bIsBAS) {
                  if (device.supportIscsiIQN()) {
                    filter = iqnId;
                  }
                  if (filter == null || filter.equals("")) {
                    filter = "0000000000000000";
                  }
                  device.addSnapshotLunFilter_mask(ch.getLogicalChannelNumber(), chScsiId, j,
                      filterType, accessMode, basbatUid, mask, filter, name);
                }
                else if (filter == null && iqnId == null) {
                  device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId,
                      partIdx);
                }
                else if (filter != null) {
                  device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                      accessMode, ldlvId, partIdx, mask, filter, name);
                }
                else if (iqnId != null) {
                  device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                      accessMode, ldlvId, partIdx, mask, iqnId, name);
                }
              }
              else if (filter == null && iqnId == null) {
                device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
              }
              else if (filter != null) {
                device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                    accessMode, ldlvId, partIdx, mask, filter, name);
              }
              else if (iqnId != null) {
                device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                    accessMode, ldlvId, partIdx, mask, iqnId, name);
              }
              bIsMapping = true;
              break;
            }
          }
          // The outer while loop ends after the first matching ID is processed, whether or not a
          // mapping was made.
          break;
        }
        catch (AgentException ae) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_FAILED;
        } catch (EIException ee) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
      }
    }
    if (!bIsMapping) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_lun_num_is_occupied")))
          .append(": '").append(lunId).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      // Returns the stored code rather than a constant. This assumes setValues records
      // RESULT_INVALID_CONFIG as the return code.
      return stdOP.getRetCode();
    }
    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
    raidcmd.println(stdOP.getOutput());
    return stdOP.RESULT_SUCCESSFUL;
  }
}
