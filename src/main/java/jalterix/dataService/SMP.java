/*
 * Wraps one raw byte record for an SMP, a pairing of a source SMS with a destination SMS, and
 * parses its fields through the EIObject base class. It turns identifiers, times, block counts and
 * state flag bits into hex strings, numbers and status checks. Text labels are read and written
 * through the device, and the values read back are cached in fields. Construction reads the
 * identifiers and then calls mapping(), which loads the cached labels and resolves both SMS
 * objects. canDoOp reports whether an operation may run. setOp then carries it out, around an
 * optional host LUN lock, with the async BAS and BAT setup and activation done in its finally
 * block.
 */
package jalterix.dataService;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import tool.Tool;

/**
 * Values from labels (priority, name, comment and the async resource ids) are cached in fields and
 * are only as current as the last initAttribute, initPriority or setter call.
 */
public class SMP extends EIObject{
	/**
	 * Filled by mapSMS from the source and destination unique ids; stays null when the device has
	 * no matching SMS object.
	 */
	public SMS sourceSMS;	//source SMS
	public SMS destinationSMS;	//destination
	
	String sourceSMSUid;
	String destinationSMSUid;
	String SMPUid;
	/**
	 * Index into dataServiceCode.priority; stays -1 when the creation time is -1 or no stored
	 * label matches any entry.
	 */
	int priority = -1;
	String name = "";
	String comment = "";
	
	private String virtualPairAttribute = "";
	
	/**
	 * Hex id strings read from labels; an empty string means no such resource is recorded for this
	 * pair.
	 */
	private String sourceBASUidForAsync = "";
	private String sourceBATUidForAsync = "";
	private String targetBASUidForAsync = "";
	private String targetBATUidForAsync = "";
	private String targetBASUidForTakeSI = "";
	private String scheduleType = "";

	
	public static final int SRC_TO_DEST_LIMIT=8;
	public static final int SMP_SYSTEM_LIMIT = 16;
	
	/**
	 * Results of canDoOp; STATUS_OK (0) means the operation may go ahead, any other value names
	 * the first check that failed.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_VOL_SPLIT = 1;
	public static final int STATUS_SYNC_IN_PROGRESS = 2;
	public static final int STATUS_SYNC_NOT_PAUSED = 3;
	public static final int STATUS_SRC_SHUTDOWN = 4;
	public static final int STATUS_DEST_SHUTDOWN = 5;
	public static final int STATUS_SRC_LARGER_DEST = 6;
	public static final int STATUS_VOL_COPY = 7;
	public static final int STATUS_DEST_MAPPED = 8;
	public static final int STATUS_SYNC_NOT_COMPLETE = 9;
	public static final int STATUS_SRC_MAPPED = 10;
	public static final int STATUS_NOT_VOL_SPLIT = 11;
	public static final int STATUS_SCHEDULED_SYNC = 12;
	public static final int STATUS_SCHEDULED_ASYNC = 13;
	public static final int STATUS_SIZE_DIFFERENT = 14;
	
	/**
	 * Values for the type argument of setOp; any other value only locks and unlocks the volume,
	 * with no pair operation.
	 */
	public static final int TYPE_OP_SPLIT_OFF = 1;
	public static final int TYPE_OP_SYNC_SPLIT_OFF = 2;
 	public static final int TYPE_OP_START_ASYNC = 4;
 	public static final int TYPE_OP_RE_ASYNC = 5;

 	/**
 	 * canDoOp compares these against the schedule type label to refuse a reSync or reAsync that
 	 * conflicts with how the pair is scheduled.
 	 */
 	public static final String TYPE_SCHEDULE_VOL_COPY = "VolCopy";
 	public static final String TYPE_SCHEDULE_VOL_MIRROR_SYNC = "VolMirror_Sync";
 	public static final String TYPE_SCHEDULE_VOL_MIRROR_ASYNC = "VolMirror_Async";

	public SMP(byte[] source, Device device) throws AgentException, EIException
	{
		// The base class parses the raw bytes using the given object code and definition file; the
		// id getters below depend on that parse, so they must run after super.
		super(source, 307, "dsSMP.def", device);
		this.SMPUid = this.getSMPIdString();
		this.sourceSMSUid = this.getSrcSMSIdString();
		this.destinationSMSUid = this.getDstSMSIdString();
		// Runs last because it reads labels through the device, which look up this pair by its
		// already parsed ids.
		this.mapping();
	}
	
	/**
	 * Entries 0 to 5 of newBasBat ask for a new source BAS, source BAT, target BAS, target BAT and
	 * take-SI BAS, in that order; entry 5 is only passed on to the take-SI creation call, and the
	 * array must hold at least six entries. A BAS is created before the BAT built on it. When no
	 * new BAS is asked for, the BAT goes on the BAS recorded in the labels. For example
	 * {true,true,false,true,false,false} gives a new source BAS and BAT and a new target BAT on
	 * the stored target BAS.
	 */
	public void createBasBatForAsync(boolean[] newBasBat) throws AgentException, EIException {
		boolean srcBASAsync = newBasBat[0];
		boolean srcBATAsync = newBasBat[1];
		boolean dstBASAsync = newBasBat[2];
		boolean dstBATAsync = newBasBat[3];
		boolean dstBASTakeSI = newBasBat[4];
		boolean dstBATTakeSI = newBasBat[5];
		
		BAS srcBAS_Async = null;
		BAS dstBAS_Async = null;
		BAS dstBAS_TakeSI = null;
		
		BAT srcBAT_Async = null;
		BAT dstBAT_Async = null;

		String srcBASIdForAsync = null;
		String dstBASIdForAsync = null;
		String dstBASIdForTakeSI = null;
		
		String srcBATIdForAsync = null;
		String dstBATIdForAsync = null;
		
		SMS srcSMS = this.getSrcSMS();
		SMS dstSMS = this.getDestSMS();
	
		if (srcBASAsync) {
			srcBAS_Async = device.createAndGetBASForAsync(srcSMS, 9, 128, false);
			srcBASIdForAsync = srcBAS_Async.getBASIdString();
			Tool.printDebugMsg("srcBAS_Async complete " + srcBASIdForAsync);
		}
		
	
		if (srcBATAsync) {
			// Falls back to the stored source BAS, which comes from the cached attribute, so a
			// pair with no recorded BAS passes null here.
			if (srcBAS_Async == null){
				srcBAS_Async = this.getSrcBASForAsync();
			}
			srcBAT_Async = device.createAndGetBATForAsync(srcSMS, srcBAS_Async);
			srcBATIdForAsync = srcBAT_Async.getBATIdString();
			Tool.printDebugMsg("srcBAT_Async complete " + srcBATIdForAsync);
		}

		if (dstBASAsync) {
			dstBAS_Async = device.createAndGetBASForAsync(dstSMS, 9, 128, false);
			dstBASIdForAsync = dstBAS_Async.getBASIdString();
			Tool.printDebugMsg("dstBAS_Async complete " + dstBASIdForAsync);
			
		}
		
		if (dstBATAsync) {
			if (dstBAS_Async == null){
				dstBAS_Async = this.getTargetBASForAsync();
			}
			dstBAT_Async = device.createAndGetBATForAsync(dstSMS, dstBAS_Async, false);
			dstBATIdForAsync = dstBAT_Async.getBATIdString();
			Tool.printDebugMsg("dstBAT_Async complete " + dstBATIdForAsync);
		}
		
		if (dstBASTakeSI) {
			dstBAS_TakeSI = device.createAndGetBASForAsyncTakeSI(this.getDestSMS(), 9, 128, dstBATTakeSI);
			dstBASIdForTakeSI = dstBAS_TakeSI.getBASIdString();
			Tool.printDebugMsg("dstBAS_TakeSI complete " + dstBASIdForTakeSI);
		}

		// Only newly created ids are saved; each setAttribute reloads the cache, so slots not
		// recreated keep their old label values.
		if (srcBASIdForAsync != null && srcBASIdForAsync.length() != 0) {
			setAttribute(dataServiceCode.virtualObjAttribute[11], srcBASIdForAsync);
		}

		if (srcBATIdForAsync != null && srcBATIdForAsync.length() != 0) {
			setAttribute(dataServiceCode.virtualObjAttribute[18], srcBATIdForAsync);
		}
		
		if (dstBASIdForAsync != null && dstBASIdForAsync.length() != 0) {
			setAttribute(dataServiceCode.virtualObjAttribute[15], dstBASIdForAsync);
		}
		
		if (dstBATIdForAsync != null && dstBATIdForAsync.length() != 0) {
			setAttribute(dataServiceCode.virtualObjAttribute[19], dstBATIdForAsync);
		}
		
		if (dstBASIdForTakeSI != null && dstBASIdForTakeSI.length() != 0) {
			setAttribute(dataServiceCode.virtualObjAttribute[16], dstBASIdForTakeSI);
		}

		// Also refreshes the cache when nothing was created and no setAttribute ran.
		initAttribute();
	}

	public void delOldBasBatForAsync() throws AgentException, EIException {
		device.deleteOldBasBatForAsync(this);
	}

	public void delAllBasBatForAsync() throws AgentException, EIException {
		device.delAllBasBatForAsync(this);
	}
	
	/**
	 * Returns this so that callers can chain it after a refresh.
	 */
	public SMP mapping() throws AgentException, EIException{

		// A creation time of -1 skips the label lookups, leaving priority at -1 and every text
		// attribute empty; the SMS objects are still resolved.
		if (this.getCreateTime() != -1){
			//Split Mirror pair volume synchronization priority
			this.initPriority();

			this.initAttribute();
		}
		mapSMS();
		return this;
	}
	
	public byte[] getSource()
	{
		return this.source;
	}
	
	/**
	 * Each of the eight id bytes is printed as two hex digits, from byte 7 down to byte 0, giving
	 * sixteen uppercase characters. For example, 0xAB in byte 7, 0x01 in byte 0 and zeros
	 * elsewhere give "AB00000000000001".
	 */
	public String getSrcSMSIdString()
	{
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("SourceSMSUniqueID");
		for(int i = 7; i >= 0; i--)
		{
			// Masking with 0xF0 before shifting removes the sign extension of negative bytes, and
			// printing each nibble separately keeps leading zeros that Integer.toHexString would
			// drop.
			rc.append(Integer.toHexString((id[i]& 0xF0) >> 4));
			rc.append(Integer.toHexString(id[i]&0xF));
		}
		return rc.toString().toUpperCase();
	}
	
	public String getDstSMSIdString()
	{
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("DestinationSMSUniqueID");
		for(int i = 7; i >= 0; i--)
		{
			rc.append(Integer.toHexString((id[i]& 0xF0) >> 4));
			rc.append(Integer.toHexString(id[i]&0xF));
		}
		return rc.toString().toUpperCase();
	}
	public long getSrcSMSUid(){
		return this.getLongValue("SourceSMSUniqueID");
	}
	public long getDstSMSUid(){
		return this.getLongValue("DestinationSMSUniqueID");
	}
	public String getSMPIdString()
	{
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("SMPUniqueID");
		for(int i = 7; i >= 0; i--)
		{
			rc.append(Integer.toHexString((id[i]& 0xF0) >> 4));
			rc.append(Integer.toHexString(id[i]&0xF));
		}
		return rc.toString().toUpperCase();
	}
	
	public long getSMPUid() {
		return this.getLongValue("SMPUniqueID");
	}
	
	public String getSASIdString()
	{
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("SASUniqueID");
		for(int i = 7; i >= 0; i--)
		{
			rc.append(Integer.toHexString((id[i]& 0xF0) >> 4));
			rc.append(Integer.toHexString(id[i]&0xF));
		}
		return rc.toString().toUpperCase();
	}
	public long getSASUid()
	{
		return this.getLongValue("SASUniqueID");
	}
	public int getCreateTime()
	{
		return this.getIntValue("SMPCreationTime");
	}
	
	public int getSplitTime()
	{
		return this.getIntValue("SMPSplitTime");
	}
		
	public int getSyncCommenceTime()
	{
		return this.getIntValue("SMPSyncCommenceTime");
	}
	
	public int getSyncCompleteTime()
	{
		return this.getIntValue("SMPSyncCompletionTime");
	}
	
	/**
	 * Only meaningful when the creation time is -1; the percentage then sits in bits 16 to 23 of
	 * the sync commence time. For example, 0x00420000 gives 0x42, which is 66. Otherwise the
	 * result is 0.
	 */
	public int getCompletePercentage()
	{
		int p = 0;
		
		if (this.getCreateTime() == -1) {
			p = (this.getSyncCommenceTime() & 0x00FF0000)>>16;
		}
		return p;
	}
	
	public int getTotalNumberBlksToSync()
	{
		return this.getIntValue("Totalnumberofdatablockstosync");
	}
	
	public int getNumberBlksAlreadySync()
	{
		return this.getIntValue("Numberofdatablocksalreadysync");
	}
	
	public int getModFlagsValue() {
		return this.getIntValue("ModeFlags");
	}
	
	public int getStateValue() {
		return this.getIntValue("OperationalStateFlags");
	}
	
	public int getODIL() {
		return this.getIntValue("ODIL");
	}

	public int getODIO() {
		return this.getIntValue("ODIO");
	}
	
	/**
	 * Reads a long from the raw record at the offset ODIO with the length ODIL, both taken from
	 * the record itself.
	 */
	public long getOperationDependentInformation() {
		return Tool.getLong(source, getODIO(), getODIL());
	}	
	
	/**
	 * True when the operation dependent value is nonzero or the stored source async BAS id
	 * resolves to an object on the device.
	 */
	public boolean isAsyncVolPair() {
		if ((this.getOperationDependentInformation() != 0) || (this.getSrcBASForAsync() != null))
			return true;
		else
			return false;
	}
	
	/**
	 * Reads eight bytes at the ODIO offset and prints them high byte first, in the same way as
	 * getSMPIdString, so ODIL must cover at least eight bytes.
	 */
	public String getDestBATIdString() {
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue(getODIO(), getODIL());

		for (int i=7; i>=0; i--) {
			rc.append(Integer.toHexString((id[i]&0xF0)>>4));
			rc.append(Integer.toHexString((id[i]&0xF)));
		}
			   
		return rc.toString().toUpperCase();
	}
	
	public long getDestBATId() {
		// Long.valueOf parses a signed value, so a hex string whose first digit is 8 or above
		// exceeds Long.MAX_VALUE and throws NumberFormatException.
		return Long.valueOf(getDestBATIdString(), 16);
	}
	
	/**
	 * The product is computed in long, so 100 times the synced count does not overflow for
	 * large block counts. A total of 0 gives 0.
	 */
	public int getSyncCompletePercentage()
	{
		// Integer division truncates, so 999 of 1000 blocks shows 99, and 100 appears only when
		// the two counts are equal.
		if (this.getTotalNumberBlksToSync() == 0)
			return 0;
		else
			return (int) ((long) this.getNumberBlksAlreadySync()*100/this.getTotalNumberBlksToSync());
	}

	
	public void delMe() throws AgentException, EIException
	{
		System.err.println("Del SMP: " + this.getSMPIdString());
		
		// The device identifies the pair by the SAS id, the source SMS id and the SMP id together,
		// as every pair operation below does.
		device.deleteSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	private void initPriority() throws AgentException, EIException {
		// Each label is looked up with the flag true first, and with false only when that gives
		// null or empty; the same pattern is used for every label read in this class.
		String priVal = device.getSMPLabel(this, "SplitMirrorPairVolumeSyncPriority", true);
		if (priVal == null || priVal.length() == 0)
			priVal = device.getSMPLabel(this, "SplitMirrorPairVolumeSyncPriority", false);
		
		// The first equal entry wins; a value matching no entry leaves the previous priority
		// unchanged.
		if (priVal != null) {
			for (int i=0; i<dataServiceCode.priority.length; i++) {
				if (priVal.equals(dataServiceCode.priority[i])) {
					this.priority = i;
					
					return;
				}
			}
		}
	}
	
	/**
	 * A field may end up null when both lookups return null, because the second result is stored
	 * as returned.
	 */
	public void initAttribute() throws AgentException, EIException {
		virtualPairAttribute = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[9], true);
		if (virtualPairAttribute == null || virtualPairAttribute.length() == 0) 
			virtualPairAttribute = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[9], false);
		
		sourceBASUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[11], true);
		if (sourceBASUidForAsync == null || sourceBASUidForAsync.length() == 0) 
			sourceBASUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[11], false);
		
		sourceBATUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[18], true);
		if (sourceBATUidForAsync == null || sourceBATUidForAsync.length() == 0) 
			sourceBATUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[18], false);
		
		targetBASUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[15], true);
		if (targetBASUidForAsync == null || targetBASUidForAsync.length() == 0) 
			targetBASUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[15], false);
		
		targetBATUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[19], true);
		if (targetBATUidForAsync == null || targetBATUidForAsync.length() == 0) 
			targetBATUidForAsync = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[19], false);

		targetBASUidForTakeSI = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[16], true);
		if (targetBASUidForTakeSI == null || targetBASUidForTakeSI.length() == 0) 
			targetBASUidForTakeSI = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[16], false);
		
		scheduleType = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[20], true);
		if (scheduleType == null || scheduleType.length() == 0) 
			scheduleType = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[20], false);
		
		//Name
		name = device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0], true);
		if (name == null || name.length() == 0)
			name = device.getSMPLabel(this, dataServiceCode.preDefinedObjAttribute[0], false);

		//Comment
		comment = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13], true);
		if (comment == null || comment.length() == 0)
			comment = device.getSMPLabel(this, dataServiceCode.virtualObjAttribute[13], false);
	}
	
	public String getVirtualPairAttribute() {
		return virtualPairAttribute;
	}
	
	public String getSourceBASForAsyncAttribute() {
		return sourceBASUidForAsync;
	}
	
	public String getSourceBATForAsyncAttribute() {
		return sourceBATUidForAsync;
	}
	public String getTargetBASForAsyncAttribute() {
		return targetBASUidForAsync;
	}

	public String getTargetBATForAsyncAttribute() {
		return targetBATUidForAsync;
	}
	
	public String getTargetBASForTakeSIAttribute() {
		return targetBASUidForTakeSI;
	}
	
	public String getScheduleTypeAttribute() {
		return scheduleType;
	}
	
	/**
	 * Writes the value under both label flags and then reloads every cached label and both SMS
	 * references, so the getters show the new value straight away; createBasBatForAsync relies on
	 * this.
	 */
	public void setAttribute(String key, String val) throws AgentException, EIException {
		device.setSMPLabel(this, key, val, true);
		device.setSMPLabel(this, key, val, false);
		
		initAttribute();
		mapSMS();
	}
	
	/**
	 * Both references are cleared first, so a pair whose SMS is no longer on the device ends with
	 * null rather than a stale object.
	 */
	private void mapSMS() {
		this.sourceSMS = null;
		this.destinationSMS = null;

		//Find correspondent SMS
		this.sourceSMS = device.getSMSObject(this.getSrcSMSUid());
		this.destinationSMS = device.getSMSObject(this.getDstSMSUid());
	}

	/**
	 * The index must be within dataServiceCode.priority; an out-of-range value throws before
	 * anything is written and leaves the cached priority as it was.
	 */
	public void setPriority(int priority) throws AgentException, EIException {
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",
				dataServiceCode.priority[priority], true);
		device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority",
				dataServiceCode.priority[priority], false);
		this.priority = priority;
	}
	
	/**
	 * Set the pair name under the given label key
	 * @param name The required name
	 * @throws AgentException
	 * @throws EIException
	 */
	public void setName(String key, String name) throws AgentException, EIException
	{
		// setLabel writes both label flags but does not reload the cache, so the field is set here
		// by hand.
		setLabel(key, name);
		this.name = name;
	}
	
	/**
	 * Set the pair comment under the given label key
	 * @param comment
	 * @throws AgentException
	 * @throws EIException
	 */
	public void setComment(String key, String comment) throws AgentException, EIException
	{
		setLabel(key, comment);
		this.comment = comment;
	}
	
	/**
	 * Set the pair name
	 * @param name The required name
	 * @throws AgentException
	 * @throws EIException
	 */
	public void setName(String name) throws AgentException, EIException
	{
		setLabel(dataServiceCode.preDefinedObjAttribute[0], name);
		this.name = name;
	}
	
	/**
	 * Set the pair comment
	 * @param comment
	 * @throws AgentException
	 * @throws EIException
	 */
	public void setComment(String comment) throws AgentException, EIException
	{
		setLabel(dataServiceCode.virtualObjAttribute[13], comment);
		this.comment = comment;
	}
	
	public int getPriority() {
		return this.priority;
	}
	
	public String getName() {
		return this.name;
	}

	public String getComment() {
		return this.comment;
	}

	/**
	 * Unlike setAttribute, this does no reload, so cached async ids and schedule type are not
	 * refreshed.
	 */
	public void setLabel(String key, String val) throws AgentException, EIException {
		device.setSMPLabel(this, key, val, true);
		device.setSMPLabel(this, key, val, false);
	}
	
	/**
	 * Looks the SMS up again on each call rather than using destinationSMS, and returns 0 (or "0"
	 * below) when it is missing.
	 */
	public int getDestSMSLdLvUid() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		if (destSMS == null)
			return 0;
		else
			return destSMS.getLdLvId();
	}
	
	public String getDestSMSLdLvUidString() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		if (destSMS == null)
			return "0";
		else
			return destSMS.getLdLvIdString();
	}
	
	public SMS getSrcSMS()	{
		return device.getSMSObject(this.getSrcSMSUid());
	}

	public SMS getDestSMS() {
		return device.getSMSObject(this.getDstSMSUid());
	}

	public BAS getSrcBASForAsync() {
		BAS rc = null;
		
		// The stored id is parsed as hex; an id of sixteen digits starting at 8 or above overflows
		// Long.parseLong and throws NumberFormatException.
		if (!sourceBASUidForAsync.equals("")){
			rc = device.getBASObject(Long.parseLong(sourceBASUidForAsync, 16));
		}
		
		return rc;
	}

	public BAT getSrcBATForAsync() {
		BAT rc = null;
		
		if (!sourceBATUidForAsync.equals("")){
			rc = device.getBATObject(Long.parseLong(sourceBATUidForAsync, 16));
		}
		
		return rc;
	}

	public BAS getTargetBASForTakeSI() {
		BAS rc = null;
		
		if (!targetBASUidForTakeSI.equals("")){
			rc = device.getBASObject(Long.parseLong(targetBASUidForTakeSI, 16));
		}
		
		return rc;
	}
	
	public BAS getTargetBASForAsync() {
		BAS rc = null;
		
		if (!targetBASUidForAsync.equals("")){
			rc = device.getBASObject(Long.parseLong(targetBASUidForAsync, 16));
		}
		
		return rc;
	}

	public BAT getTargetBATForAsync() {
		BAT rc = null;
		
		if (!targetBATUidForAsync.equals("")){
			rc = device.getBATObject(Long.parseLong(targetBATUidForAsync, 16));
		}
		
		return rc;
	}

	
	public int getSrcSMSLdLvUid() {
		SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());
		if (srcSMS == null)
			return 0;
		else
			return srcSMS.getLdLvId();
	}
	
	public String getSrcSMSLdLvUidString() {
		SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());
		if (srcSMS == null)
			return "0";
		else
			return srcSMS.getLdLvIdString();
	}
	
	/**
	 * Unlike the LdLv getters, this has no null fallback: the source SMS must exist on the device.
	 */
	public int getSrcSMSLDLVPartTag() {
		SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());
		return srcSMS.getPartitionTag();
		
	}
	
	public int getSrcSMSLDLVPartIdx() {
		SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());
		return srcSMS.getPartitionIndex();
		
	}
	
	public int getDestSMSLDLVPartIdx() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		return destSMS.getPartitionIndex();
		
	}
	
	public int getDestSMSLDLVPartTag() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		return destSMS.getPartitionTag();
		
	}
	
	/**
	 * The SMS id is tried first as a logical drive and then as a logical volume; false is returned
	 * when the SMS or both objects are missing.
	 */
	public boolean isDestShutdown() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		LogicalDrive ld = null;
		LogicalVolume lv = null;
		
		if (destSMS != null){
			ld = device.getLDObject(destSMS.getLdLvId());
			if (ld != null) {
				return ld.isShutdown();
			}
			else {
				lv = device.getLogicalVolumeObject(destSMS.getLdLvId());
				if (lv != null)
					return lv.isShutdown();
			}
		}
		
		return false;
	}
	
	public boolean isSrcMapped() {
		return this.getSrcSMS().isSrcMapped();
	}
	
	/**
	 * A source whose affiliated logical media id matches any BAT on the device is never reported
	 * as shut down. Iteration holds the list lock so that the list cannot change during the scan.
	 */
	public boolean isSrcShutdown() {
		SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());				
		List BATList = device.dataManager.getEIObjects(23);
		
		synchronized(BATList) {
			Iterator iter = BATList.iterator();
			
			while (iter.hasNext()) {
				BAT bat = (BAT) iter.next();
				if (bat.getBATUid() == srcSMS.getAffLogicalMediaId()) {
					return false;
				}
			}
		} 
		
		// Falls back to the logical volume when the id is not a logical drive; in that branch the
		// volume must exist.
		if (device.getLDObject(srcSMS.getLdLvId()) != null) {
			if (device.getLDObject(srcSMS.getLdLvId()).isShutdown())
				return true;
		} else {
			if (device.getLogicalVolumeObject(srcSMS.getLdLvId()).isShutdown())
				return true;
		}

		return false;
	}

	public boolean isDestSMSMapped() {
		SMS destSMS = device.getSMSObject(this.getDstSMSUid());
		
		if (device.IsLdLvMapped(destSMS.getLdLvId(), destSMS.getPartitionIndex()))
			return true;
		
		return false;
	}
	
	/**
	 * A completion time alone is not enough: a paused pair counts as not complete.
	 */
	public boolean syncComplete() {
		if (this.getSyncCompleteTime() != 0 && !syncIsPaused())
			return true;
		return false;
	}
	
	/**
	 * State bit 0 or any nonzero split time marks the pair split. Bit 1 means in progress, bit 2
	 * paused and bit 3 disabled update tracking. For example, state 0x6 gives paused true and in
	 * progress false.
	 */
	public boolean isVolSplit() {
		if( (this.getStateValue()&0x00000001) == 0x00000001 || this.getSplitTime() != 0)
			return true;
		return false;
	}
	
	public boolean syncIsInProgress() {
		if( (this.getStateValue()&0x00000002) == 0x00000002 && !syncIsPaused())
			return true;
		return false;
	}
	
	/**
	 * A finished sync whose already-synced block count differs from the total counts as failed.
	 */
	public boolean syncFail() {
		if( syncComplete() ){
			if( this.getNumberBlksAlreadySync() != this.getTotalNumberBlksToSync() )
				return true;
			else
				return false;
		}
		return false;
	}
	
	public boolean syncIsPaused() {
		if( (this.getStateValue()&0x00000004) == 0x00000004 )
			return true;
		return false;
	}
	
	public boolean isVolumeCopy() {
		return this.disableUpdateTracking();
	}
	
	public boolean isVolumeMirror() {
		return !this.disableUpdateTracking();
	}
	
	public boolean isVirtualSMP() {

		if(this.getVirtualPairAttribute() != null && this.getVirtualPairAttribute().length() != 0 ) 
			return true;
		
		return false;
	}
	
	/**
	 * True only when the pair is neither complete, in progress, paused nor split.
	 */
	public boolean notInit(){
		if( !this.syncComplete() &&
			!this.syncIsInProgress() &&
			!this.syncIsPaused() &&
			!this.isVolSplit() )
			return true;
		return false;
	}
	
	public boolean disableUpdateTracking() {
		if( (this.getStateValue()&0x00000008) == 0x00000008 )
			return true;
		return false;
	}
	
	/*
	 * Checks whether the operation (resumeSync/reSync/reAsync/splitOff/switch) may be done,
	 * returns STATUS_OK or the reason why not
	 */
	public int canDoOp(String op) {
		// Checks run in order and the first failure is returned; an unknown op name, compared
		// without case, falls through to STATUS_OK.
		int ret = 0;

		if (op.equalsIgnoreCase("resumeSync")) {
			if(!this.syncIsPaused()) {
				return STATUS_SYNC_NOT_PAUSED;
			}
			if (this.isSrcShutdown())
				return STATUS_SRC_SHUTDOWN;
			
			if(this.isDestShutdown())
				return STATUS_DEST_SHUTDOWN;

		} else if (op.equalsIgnoreCase("reSync")) {
			// The schedule type check comes first, so an async-scheduled pair is refused before
			// its sync state is looked at.
			if (getScheduleTypeAttribute().equals(SMP.TYPE_SCHEDULE_VOL_MIRROR_ASYNC))
				return STATUS_SCHEDULED_ASYNC;
			
			if(this.syncIsInProgress()) {
				return STATUS_SYNC_IN_PROGRESS;
			}
			
			if(!this.syncComplete()) {
				return STATUS_SYNC_NOT_COMPLETE;
			}
			
			SMS destSMS = device.getSMSObject(this.getDstSMSUid());
			SMS sourceSMS = device.getSMSObject(this.getSrcSMSUid());
			
			// Refused when the destination's data block size is smaller than the source's.
			if(destSMS.getDataBlockSize() < sourceSMS.getDataBlockSize()) {
				return STATUS_SRC_LARGER_DEST;
			}
			
			if(this.disableUpdateTracking()) {
				return STATUS_VOL_COPY;
			}
			
			if(this.isDestSMSMapped()) {
				return STATUS_DEST_MAPPED;
			}
			
			if (this.isSrcShutdown())
				return STATUS_SRC_SHUTDOWN;
			
			if(this.isDestShutdown())
				return STATUS_DEST_SHUTDOWN;
		} 
		else if (op.equalsIgnoreCase("reAsync")) {
			if (getScheduleTypeAttribute().equals(SMP.TYPE_SCHEDULE_VOL_MIRROR_SYNC))
				return STATUS_SCHEDULED_SYNC;
		} else if (op.equalsIgnoreCase("splitOff")) {
			if (this.isVolSplit())
				return STATUS_VOL_SPLIT;
		}
		else if (op.equalsIgnoreCase("switch")) {
		    // A mapped source does not return here: STATUS_SRC_MAPPED is reported only when the
		    // sync is complete and both sizes are equal, since those checks return first.
		    if (this.isSrcMapped())
			ret = STATUS_SRC_MAPPED;
		    
		    if (!this.syncComplete())
			return STATUS_SYNC_NOT_COMPLETE;

		    SMS srcSMS = this.getSrcSMS();
		    SMS dstSMS = this.getDestSMS();
		    
		    if (srcSMS.getSize() != dstSMS.getSize())
			return STATUS_SIZE_DIFFERENT;
		}

		return ret;
	}
	
	/**
	 * SnapshotCmd is only built when the agent is inband, and every use of it checks inband again.
	 * For the two split types the volume is locked before the pair operation runs. For the two
	 * async types the lock is all the try block does, apart from resource setup; activation and
	 * the start happen in finally.
	 */
	public void setOp(int type) throws AgentException, EIException, IOException, SnapshotException {
			
		String srcBAS_Async = this.getSourceBASForAsyncAttribute();
		String srcBAT_Async = this.getSourceBATForAsyncAttribute();
		String dstBAS_Async = this.getTargetBASForAsyncAttribute();
		String dstBAT_Async = this.getTargetBATForAsyncAttribute();
		
		Tool.printDebugMsg("srcBAS_Async " + srcBAS_Async + ", srcBAT_Async " + srcBAT_Async + ", dstBAS_Async " + dstBAS_Async 
				+ ", dstBAT_Async " + dstBAT_Async);
		
		Agent agent = this.device.getAgent();
		SnapshotCmd snap_cmd = null;
		
		if (this.device.getAgent().inband) {
			snap_cmd = new SnapshotCmd(agent);
		}
		
		byte[] retVol = null;
		
		SMS srcSMS = this.getSrcSMS();
		boolean syncToAsync = false;
		
		try {
			if (type == TYPE_OP_SPLIT_OFF) {
				Tool.printDebugMsg("Flush source volume....");
				
				if (this.device.getAgent().inband)
					retVol = snap_cmd.lockHostLunByBAS(this.getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				
				this.splitOff();
			} else if (type == TYPE_OP_SYNC_SPLIT_OFF) {
				Tool.printDebugMsg("Flush source volume....");

				if (this.device.getAgent().inband)
					retVol = snap_cmd.lockHostLunByBAS(this.getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				
				this.startCopy();
			} else if (type == TYPE_OP_START_ASYNC) {
				if(this.device.getAgent().inband) {
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld " + srcSMS.getLdLvId() + ",part " + srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source, "src SMS ");
					retVol = snap_cmd.lockHostLunByBAS(this.getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
			} else if (type == TYPE_OP_RE_ASYNC) {
				// The assignment records whether this is the first async setup, with no source
				// async BAS yet, which decides the resources created, the later resume and the
				// cleanup of old resources.
				if (syncToAsync = (this.getSrcBASForAsync() == null)) {
					//No resource object for async sync
					this.createBasBatForAsync(new boolean[]{true, true, true, true, true, true});	
				}else {
					// The running sync is paused before replacement resources are made; it is
					// resumed in finally.
					this.pauseSync();
					this.createBasBatForAsync(new boolean[]{true, true, false, true, false, false});								
				}
				
				if(this.device.getAgent().inband) {
					Tool.printDebugMsg("Flush source volume....");
					System.err.println("Ld " + srcSMS.getLdLvId() + ",part " + srcSMS.getPartitionTag());
					Tool.printHexBytes(srcSMS.source, "src SMS ");
					retVol = snap_cmd.lockHostLunByBAS(this.getSrcSMSUid(), srcSMS.getLdLvId(), srcSMS.getPartitionTag(), 3);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Tool.printDebugMsg(ex.toString());
		
			/* An IOException while locking the volume must not stop the split or copy
			 */
			if (ex instanceof IOException) {
				if (type == TYPE_OP_SPLIT_OFF) {
					this.splitOff();
				} else if (type == TYPE_OP_SYNC_SPLIT_OFF) {
					this.startCopy();
				}
			} else if (ex instanceof AgentException) {
				throw (AgentException) ex;
			} else if (ex instanceof EIException) {
				throw (EIException) ex;
			} else if (ex instanceof SnapshotException) {
				throw (SnapshotException) ex;
			} else if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			}
		} finally {
			// Runs even when the try block threw, so activation and the async start are tried
			// after a failed lock. The BAS and BAT getters read the cache that
			// createBasBatForAsync refreshed, so they return the newly created objects.
			if(type == TYPE_OP_START_ASYNC || type == TYPE_OP_RE_ASYNC) {
				long srcActBATID = -1;
				long targetActBATID = -1;
				int purgeId = 0;
				BAS srcBAS = getSrcBASForAsync();
				BAS targetBAS = getTargetBASForAsync();
				
				BAT srcBAT = getSrcBATForAsync();
				BAT targetBAT = getTargetBATForAsync();
				
				Tool.printDebugMsg("srcBAS " + srcBAS + ",targetBAS " + targetBAS
						+ ",srcBAT " + srcBAT + ",targetBAT " + targetBAT);
				srcActBATID = srcBAS.device.setBASActive(srcBAS.getSASUid(), srcBAS.getBASUid(), 0, purgeId);
				Tool.printDebugMsg("Activate src BAT: " + Long.toHexString(srcActBATID).toUpperCase());
				
				targetActBATID = targetBAS.device.setBASActive(targetBAS.getSASUid(), targetBAS.getBASUid(), 0, purgeId);
				Tool.printDebugMsg("Activate target BAT: " + Long.toHexString(targetActBATID).toUpperCase());
								
				// For a re-async the paused sync is resumed before reAsync. reAsync runs only when
				// both activation calls returned something other than -1; startAsync has no such
				// check.
				if (type == TYPE_OP_RE_ASYNC) {
					if (!syncToAsync) {
						//Resume sync operation if it is suspended
						this.continueSync();
					}
					
					if (srcActBATID != -1 && targetActBATID != -1){
						this.reAsync(srcBAT, targetBAT);
					}
				} else if (type == TYPE_OP_START_ASYNC) {
					this.startAsync(srcBAT, targetBAT);
				}
			}
			
			// Unlocks only when a lock result was returned, handing that result back to the unlock
			// call.
			if(this.device.getAgent().inband && retVol != null) {
				Tool.printDebugMsg("Unlock volume ...");
				snap_cmd.unLockHostLunByBAS(this.getSrcSMSUid(), srcSMS.getLdLvId(),srcSMS.getPartitionTag(), retVol);
			}
			
			// Old resources are removed last, after the new ones are active and the volume is
			// unlocked, and only when the pair had them before.
			if (type == TYPE_OP_RE_ASYNC){
				if (!syncToAsync)
					this.delOldBasBatForAsync();
			}
		}
	}

	public void startSync(boolean enableInitCopy) throws AgentException, EIException {	
		device.startSyncSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid(), enableInitCopy);
	}
	
	public void reSync() throws AgentException, EIException {
		device.syncExistingSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	/**
	 * Starts the pair on the device with the source BAT, then tells the agent the BAS and BAT ids
	 * on both sides; both BATs must be non-null.
	 */
	public void startAsync(BAT srcBAT, BAT targetBAT) throws AgentException, EIException {
		Tool.printDebugMsg("startAsync srcBAT " + srcBAT.getBATIdString());
		
		device.startAsyncSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid(), srcBAT.getBATUid());
		device.getAgent().syncSMP(0, this.getSMPUid(), 
				srcBAT.getBASUid(), srcBAT.getBATUid(), targetBAT.getBASUid(), targetBAT.getBATUid(),
				device.deviceID);
	}

	public void reAsync(BAT srcBAT, BAT targetBAT) throws AgentException, EIException {
		Tool.printDebugMsg("re-Async srcBAT " + srcBAT.getBATIdString());
		device.asyncExistingSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid(), srcBAT.getBATUid());
		device.getAgent().syncSMP(0, this.getSMPUid(), 
				srcBAT.getBASUid(), srcBAT.getBATUid(), targetBAT.getBASUid(), targetBAT.getBATUid(),
				device.deviceID);
	}
	
	public void startCopy() throws AgentException, EIException {	
		device.startCopySMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	public void splitOff() throws AgentException, EIException {
		device.splitOffSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	public void pauseSync() throws AgentException, EIException {
		device.pauseSyncSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	public void continueSync() throws AgentException, EIException {
		device.continueSyncSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid());
	}
	
	public void switchSrcTarget() throws AgentException, EIException {
		device.switchSMP(this.getSASUid(), this.getSrcSMSUid(), this.getSMPUid(), this.getDstSMSUid());
	}
	
	/**
	 * Two pairs are equal when their SMP unique ids match, whatever their other fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SMP) {
			if (this.getSMPUid() == ((SMP) o).getSMPUid()) {
				return true;
			} else
				return false;
		} else
			return false;
	}
	
	/**
	 * Gives the form "<SMP id> (SrcSMS: <id>, TargetSMS: <id>)", each id being the sixteen-digit
	 * hex string.
	 */
	public String toString() {
		StringBuffer rc = new StringBuffer();
		
		rc.append(this.getSMPIdString());
		rc.append(" (");
		
		rc.append("SrcSMS: " + this.getSrcSMSIdString());
		rc.append(", TargetSMS: " + this.getDstSMSIdString() + ")");
		
		return rc.toString();
	}
	
}
