/*
 * Holds app-wide defaults as mutable static fields: the preferences file name, the server
 * addresses and ports for each source, server paths and script names, the material catalogue
 * tables, message command tags and preference key names. ConnectSetting reads the address defaults
 * whenever nothing is stored in preferences, so these values act as fallbacks rather than as the
 * current settings.
 */
package ncu.hcilab.ilc;

public class DefaultSetting
{	
	//### App System Setting ###
	public static String PrefKey="ILCPrefKey";
	public static boolean EnteredInviteCode=false;
	public static String InviteCode="INVITE_CODE_PLACEHOLDER";
	
	//Default Data Source Setting
	public static int DefaultLibraryIPSource=0;
	/**
	 * Source indices are positions in ConnectSetting's tile lists. 0 means the cloud library and
	 * the local Kinect host.
	 */
	public static int DefaultKinectIPSource=0;
		
	//### IP Setting ###
	//Cloud Serial
	public static String CloudLibraryIP="203.0.113.1";
	public static int CloudLibraryPort=80;
	
	//Backup Serial
	public static String BackupLibraryIP="203.0.113.2";
	public static int BackupLibraryPort=80;
	
	//Local Serial
	public static String LocalLibraryIP="192.168.11.100";
	public static int LocalLibraryPort=80;
	public static String LocalKinectIP="192.168.11.100";
	public static int LocalKinectPort=8002;
	
	//Default Custom IP
	public static String CustomLibraryIP="203.0.113.3";
	/**
	 * These are fallbacks for the custom slots, used until the dialog stores KEY_CustomLibraryIP
	 * or KEY_CustomKinectIP and the matching ports. ResetAllSettings removes those keys, so these
	 * values apply again.
	 */
	public static int CustomLibraryPort=80;
	/**
	 * The custom Kinect fallback needs four dot-separated parts, since the dialog fills one field
	 * from each part.
	 */
	public static String CustomKinectIP="0.0.0.0";
	public static int CustomKinectPort=8002;
	
	//Default Path
	public static String DefaultLibraryPhpPath="/DLPImage/Php/";
	
	public static String BgImgPath="/DLPImage/Background/";
	public static String FgImgPath="/DLPImage/Foreground/";
	public static String CharPath="/DLPImage/Character/";
	public static String PropPath="/DLPImage/Prop/";
	public static String SoundPath="/DLPImage/Sound/";
	public static String databasePath="/DLPImage/";

	public static String ServerSendMsg="ServerSendMsg.php";
	public static String SelectById="SelectById.php";
	public static String insertDialogOrder = "insert_dialogOrder";
	public static String UploadToServer = "UploadToServer.php";
	public static String ClientInsertNewDialog = "ClientInsertNewDialog.php";
	
	//### Library Data Setting ###
	public static String[] MaterialType=new String[]{"場景","背景","前景","人物","字卡","對話","音效"};
	/**
	 * MaterialType, MaterialTable, MaterialField and MaterialPath hold seven entries each. The
	 * last two entries share the sound table, field and path.
	 */
	public static String[] MaterialTable=new String[]{"scene","scene_bgimg","scene_fgimg","scene_char","scene_prop","scene_sound","scene_sound"};
	public static String[] MaterialField=new String[]{"scene","bgimg","fgimg","char","prop","sound","sound"};
	/**
	 * These entries repeat the values of databasePath, BgImgPath, FgImgPath, CharPath, PropPath
	 * and SoundPath. Reassigning one of those fields later does not change this array.
	 */
	public static String[] MaterialPath=new String[]{"/DLPImage/","/DLPImage/Background/","/DLPImage/Foreground/","/DLPImage/Character/","/DLPImage/Prop/","/DLPImage/Sound/","/DLPImage/Sound/"};
	
	public static int MaterialSectionIndex=1;
	
	//### Message Command Data Setting ###
	public static String AlertTag="Alert#";
	public static String[] AlertType=new String[]{"ACTION","THANKS","ATTENTION","CLOSER","LOUDER"};
	public static String MusicTag="Music#";
	public static String SoundTag="Sound#";
	public static String PropTag="Prop#";
	public static String FilmTag="Film#";
	public static String SituationTag="Situation#";
	public static String ForegroundTag="Foreground";
	public static String CharacterTag="Character";
	public static String ManipulationTag="Manipulation#";
	public static String PropManiTag="PropMani#";
	public static String FilmFinishTag="FilmFinish#";
	public static String CloseTag="SystemClose#";
	
	//### Preference Keys ###
	public static String spref_prop="KEY_prop";
	/**
	 * These names are separate from the KEY_ strings that ConnectSetting writes directly for
	 * addresses.
	 */
	public static String spref_materialsectionIndex="KEY_materialSection";
	public static String spref_materialcategoryIndex="KEY_categorySection";
	public static String spref_materialsubcategoryIndex="KEY_subcategorySection";
	public static String spref_backgroundPath="KEY_backgroundPath";
	public static String spref_backgroundID="KEY_backgroundID";
	public static String spref_characterPath="KEY_characterPath";
	public static String spref_characterID="KEY_characterID";
	public static String spref_dialog="KEY_dialog";
	public static String spref_situation="KEY_situation";
	
	public static String spref_situationList="KEY_situationList";
	public static String spref_filmName="KEY_filmName";
	public static String spref_dialogList="KEY_dialogList";
	public static String spref_propList="KEY_propList";
	
	public static String spref_newFilm="KEY_newFilm";
	public static String spref_newSituation="KEY_newSituation";
	public static String spref_edit="KEY_edit";
}
