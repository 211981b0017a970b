/*
 * Holds shared constants for the data-service layer: numeric operation, sub-operation and
 * object-type codes, string identifiers and attribute keys, and fixed arrays of attribute names
 * and value labels. The interface has only static final fields, so it carries no state or
 * behaviour; the values can be used directly or inherited by implementing the interface.
 */
package jalterix.dataService;

public interface dataServiceCode
{
		public static final int MAX_ATTRIBUTE_LEN = 1024;

		/**
		 * Values repeat across these groups (General_Object_Manipulation, GET_NEXT, OBJ_SAS and
		 * GET_ME_ID_LIST are all 1), so the same number means different things depending on which
		 * set it is read from, and a single switch over mixed sets cannot tell them apart.
		 */
		public static final int General_Object_Manipulation = 1;
		public static final int GET_NEXT = 1;
		public static final int GET_OBJECT_PARM = 17;
		public static final int SET_OBJECT_PARM = 18;
		public static final int GET_OBJECT_ATTRI = 19;
		public static final int SET_OBJECT_ATTRI = 20;
		public static final int CREATE_OBJECT = 33;
		public static final int DELETE_OBJECT = 34;
		public static final int EXTEND_OBJECT = 35;
		/**
		 * Each IR_ code is its plain counterpart plus 128: CREATE_OBJECT 33 (0x21) becomes 161
		 * (0xA1), DELETE_OBJECT 34 becomes 162 and EXTEND_OBJECT 35 becomes 163.
		 */
		public static final int IR_CREATE_OBJECT = 161;
		public static final int IR_DELETE_OBJECT = 162;
		public static final int IR_EXTEND_OBJECT = 163;
		public static final int ACTIVE_OBJECT = 37;
		public static final int DELETE_ALL_OBJECT = 170;
		/**
		 * In hex the object type codes are 0x01, 0x02, 0x11, 0x12, 0x21 and 0x22, so the high
		 * nibble pairs SAS with ME, BAS with BAT and SMS with SMP.
		 */
		public static final int OBJ_SAS = 1;
		public static final int OBJ_ME = 2;
		public static final int OBJ_BAS = 17;
		public static final int OBJ_BAT = 18;
		public static final int OBJ_SMS = 33;
		public static final int OBJ_SMP = 34;

		public static final int GET_ME_ID_LIST = 1;
		public static final int GET_ME_PARAMS = 2;
		public static final int GET_ME_HOST_ACCESSIBILITY_MANIPULATION = 3;
		public static final int ME_HANDLE_MANIPULATION = 4;
		public static final int SET_DIRECT_ME_ACCESS_VAILDITY_CHECK_DATA = 17;

		public static final String DataService_Object_Interface_Identifier = "Quadefen Data Services";
		public static final String MediaExtentService_Access_Identifier = "Media Extent Access Services";
		
		public static final String DataService_Key_BAS_Backup_Schedule = "BASBackupSchedule";
		public static final String DataService_Key_BAT_Prune_Group = "BATPruneGroup";
		public static final String DataService_Key_SAS_Space_Util_Thresholds = "SASSpaceUtilThresholds";
		public static final String DataService_Key_BAS_Space_Alloc_Thresholds = "BASSpaceAllocThresholds";
		public static final String DataService_Key_SMP_Sync_Priority = "SplitMirrorPairVolumeSyncPriority";
		public static final String DataService_Global_Attribute_Class_Id = "ActivatableFeatures";
		/**
		 * Holds the same text as Global_Attribute_VolumeCopySupportLevel, so both constants match
		 * the same attribute name.
		 */
		public static final String DataService_Global_Attribute_VC = "VolumeCopySplitMirrorSupportLevel";
		
		public static final String Global_Attribute_DataServicesSupportLevel = "DataServicesSupportLevel";
		public static final String Global_Attribute_VolumeCopySupportLevel = "VolumeCopySplitMirrorSupportLevel";
		public static final String Global_Attribute_RemoteReplicationSupport = "RemoteReplicationSupport";
		public static final String Global_Attribute_VitualVolumeSupportLevel = "VitualVolumeSupportLevel";
		
		/**
		 * The first entry equals Global_Attribute_DataServicesSupportLevel; array order fixes each
		 * name's index, so inserting an entry shifts every later index.
		 */
		public static final String[] GlobalAttribute = new String[]
		{
			"DataServicesSupportLevel",
			"MaxBlkAssocTablesPerBlkAssocSet",
			"MaxBlkAssocTablesPerSystem",
			"MaxBlkAssocTableMapsPerSystem",
			"MaxSourceVolumes",
			"SnapshotSchedulingSupport",
			"BlkAssocTablePruningSupport",
			"BlkAssocTablePurgingSupport",
			"RCRoutingMode",
			"SectAllocSysExtendSupport"
		};

		/**
		 * The entry SplitMirrorPairVolumeSyncPriority is the same string as
		 * DataService_Key_SMP_Sync_Priority.
		 */
		public static final String[] preDefinedObjAttribute = new String[]
		{
			"ExtAplSpc",
			"BASName",
			"BASComment",
			"BATName",
			"BATComment",
			"SplitMirrorPairVolumeSyncPriority",
			"BASMaxSectionCount",
			"SASDistributeAllocatedSections",
			"BASReservedSectionCount",
			"BASMaxSectionCountold",
			"VVBASSpaceAllocThresholds"
		};

		public static final String[] virtualObjAttribute = new String[]
		{
			"SASName",
			"SASComment",
			"VirtualSAS",
			"VirtualSASMediaExtent",
			"BASForVirtualVolume",
			"BASForVirtualSnapshot",
			"VirtualVolumeBAT",
			"VirtualSnapshotBAT",
			"VirtualSMS",
			"VirtualSMP",
			"BASForAsync",
			"SourceBASForVolPairAsync",
			"SMPName",
			"SMPComment",
			"BASForAsyncTakeSI",
			"TargetBASForVolPairAsync",
			"TargetBASForTakeSI",
			"BATForAsync",
			"SourceBATForVolPairAsync",
			"TargetBATForVolPairAsync",
			"SMPScheduleType"
		};

		public static final String[] valueOfPoolDistributeDataSection = new String[]
		{
			"Disable",
			"Enable",
			"Default"
		};

		/**
		 * Seven labels ordered from lowest to highest: index 0 is Very-Low, 3 is Medium and 6 is
		 * Very-High, and an index outside 0..6 throws ArrayIndexOutOfBoundsException.
		 */
		public static final String[] priority = new String[]
		{
			"Very-Low",
			"Low",
			"Medium-Low",
			"Medium",
			"Medium-High",
			"High",
			"Very-High"
		};
}
