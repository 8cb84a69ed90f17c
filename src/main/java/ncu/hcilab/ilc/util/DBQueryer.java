/*
 * Builds HTTP GET request URLs for a set of PHP scripts on a library server, passes each to
 * GetServerMessage.stringQuery, and returns the server's reply string unparsed. The constructor
 * reads the server host and port once from shared preferences, falling back to DefaultSetting
 * values, and fixes the base URL. It also reads a second host and port that are only exposed
 * through getters. Every query method then appends a script name and its query parameters to that
 * base. The methods cover login, category listing, whole-column listing, per-id lookups, and save
 * or insert requests; only user-typed text goes through encode.
 */
package ncu.hcilab.ilc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ncu.hcilab.ilc.DefaultSetting;
import ncu.hcilab.ilc.GetServerMessage;

public class DBQueryer {
	/**
	 * The preferences are read only in the constructor, so settings changed later take effect only
	 * for a new DBQueryer.
	 */
	SharedPreferences prefs;
    private String LibraryIP;
	private int LibraryPort;
	/**
	 * Read from preferences but used by no request here; callers reach them through getKinectIP
	 * and getKinectPort.
	 */
	private String KinectIP; 
	private int KinectPort;

	/**
	 * Base URL shared by every request. Script names are appended straight onto it with no
	 * separator, so any needed separator must already end DefaultLibraryPhpPath.
	 */
	private String ConnectingURL;
	private GetServerMessage ServerMessage;
	
	/**
	 * Script names are set once in the constructor and never reassigned. The field
	 * SelectWithCategory shares its name with a method, which Java keeps apart.
	 */
	private String SelectList;
	private String SelectWithCategory;
	private String ServerSendMsg;
	private String SelectById;
	private String SelectIdInScene;
	
	
	/*
	 * DBQueryer::DBQueryer
	 * 大部分使用預設值
	 */
	public DBQueryer(Context context) {
		prefs = context.getSharedPreferences(DefaultSetting.PrefKey, Context.MODE_PRIVATE);
		// Each setting falls back to its DefaultSetting value when the key is absent from the
		// preference file.
		LibraryIP = prefs.getString("KEY_LibraryIP", DefaultSetting.CloudLibraryIP);
		LibraryPort = prefs.getInt("KEY_LibraryPort", DefaultSetting.CloudLibraryPort);
		KinectIP = prefs.getString("KEY_KinectIP", DefaultSetting.LocalKinectIP);
        KinectPort = prefs.getInt("KEY_KinectPort", DefaultSetting.LocalKinectPort);
		
		ConnectingURL = "http://" + LibraryIP + ":" + LibraryPort 
				+ DefaultSetting.DefaultLibraryPhpPath;
		// One GetServerMessage instance is reused by every query method.
		ServerMessage = new GetServerMessage();
		// Select files
		SelectList = "SelectList.php";
		SelectWithCategory = "SelectWithCategory.php";
		// ServerSend File
		ServerSendMsg = "ServerSendMsg.php";
		SelectById = "SelectById.php";
		SelectIdInScene = "SelectIdInScene.php";
	}
	
	/*
	 * DBQueryer::FBAuthentication
	 * 透過Facebook帳號登入，並註冊
	 */
	public String FBAuthentication(String fbid, String name, String email) {
		// fbid goes in raw, while name and email are encoded, since they may hold spaces, & or
		// non-ASCII letters that would otherwise split or break the query string.
		return ServerMessage.stringQuery(this.ConnectingURL + "FBAuthentication.php"
				+ "?FbID=" + fbid
				+ "&Username=" + encode(name)
				+ "&Email=" + encode(email));
	}
	
	/*
	 * DBQueryer::SigninAuthentication
	 * 透過使用者帳密登入
	 */
	public String SigninAuthentication(String account, String password) {
		// Both credentials are encoded, so a password containing & or + arrives intact instead of
		// being cut into another parameter.
		return ServerMessage.stringQuery(this.ConnectingURL + "Authentication.php"
    			+ "?Account=" + encode(account)
    			+ "&Password=" + encode(password));
	}
	
    /*
     * DBQueryer::SelectCategoryList
     * 傳入素材類型，回傳與該類型相關聯的Category
     */
    public String SelectCategoryList(String table) {
		// Uses the same script as SelectSubCategoryList; the absence of the category parameter is
		// what separates a top-level list from a sub-list.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectList
    			+ "?material=" + table);
    }
    
    /*
     * DBQueryer::SelectSubCategoryList
     * 傳入素材類型及其attribute，回傳與其value相關聯的subattribute
     */
    public String SelectSubCategoryList(String table, String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectList
				+ "?material=" + table
				+ "&category=" + value);
    }

    /*
     * DBQueryer::SelectWithCategory
     * 傳入素材類型及其attribute，回傳與其value相關聯的素材
     */
	public String SelectWithCategory(String table, String attribute, String value) {
		String msg;
		// Both branches send material, attribute and value. When table holds "film", the two
		// branches build the identical URL.
		if(table == "film")
			msg = ServerMessage.stringQuery(this.ConnectingURL + this.SelectWithCategory
					+ "?material=film"
					+ "&attribute="+ attribute
    				+ "&value="+ value);
		else
			msg = ServerMessage.stringQuery(this.ConnectingURL + this.SelectWithCategory
					+ "?material="+ table
					+ "&attribute="+ attribute
    				+ "&value="+ value);
		return msg;
	}
	
	/*
     * DBQueryer::SelectWithSubCategory
     * 傳入素材類型及其attribute, attribute2，回傳與其value, value2相關聯的素材
     */
	public String SelectWithSubCategory(String table, String attribute, String value, String attribute2, String value2, String userid) {
		// Same script as SelectWithCategory, extended with a second attribute/value pair and the
		// user id as uid. None of these are encoded, so they must not contain &, # or spaces.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectWithCategory
				+ "?material="+ table 
				+ "&attribute="+ attribute
				+ "&value="+ value
				+ "&attribute2="+ attribute2
				+ "&value2="+ value2
				+ "&uid="+ userid);
	}
	

    /*
     * 回傳所有film的字串 
     */
	public String SelectFilms(String selector) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=film"
				+ "&value=film_sceneorder");
	}
    /*
     * 回傳所有film order的字串
     */
	public String SelectFilmSceneOrder() {
		// ServerSendMsg.php takes a table in material and a column in value, with no row filter.
		// The listing methods below all follow this pattern.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=film"
				+ "&value=film_sceneorder");
	}
    /*
     * 回傳所有film name的字串
     */
	public String SelectFilmName() {
		// Film names come from the film_name column.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=film"
				+ "&value=film_name");
	}
	
	public String SelectIdsInScene(String sceneid) {
		// colfilter chooses which column comes back for scene sceneid: id here, pos in
		// SelectPosInScene.
		return ServerMessage.stringQuery(this.ConnectingURL + "SelectMaterialsInScene.php"
				+ "?colfilter=id"
				+ "&value=" + sceneid);
	}
	
	public String SelectPosInScene(String sceneid) {
		return ServerMessage.stringQuery(this.ConnectingURL + "SelectMaterialsInScene.php"
				+ "?colfilter=pos"
				+ "&value=" + sceneid);
	}
	
	public String SelectSrcInMaterial(String material, String materialid) {
		// material names the table and value the row id whose source is wanted.
		return ServerMessage.stringQuery(this.ConnectingURL + "SelectSrcInMaterial.php"
				+ "?material=" + material
				+ "&value=" + materialid);
	}
	
    /*
     * 回傳所有bgimg id的字串
     */
	public String SelectBgImageID() {
		// Lists the bgimg_id column of scene_bgimg; the next two methods read bgimg_source and
		// bgimg_name from the same table.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_bgimg"
				+ "&value=bgimg_id");
	}
    /*
     * 回傳所有bgimg source的字串
     */
	public String SelectBgImageSource() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_bgimg"
				+ "&value=bgimg_source");
	}
    /*
     * 回傳所有bgimg name的字串
     */
	public String SelectBgImageName() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_bgimg"
				+ "&value=bgimg_name");
	}
	
    /*
     * 回傳所有character id的字串
     */
	public String SelectCharID() {
		// Same whole-column listing as the bgimg group, against the scene_char table.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_char"
				+ "&value=char_id");
	}
    /*
     * 回傳所有character source的字串
     */
	public String SelectCharSource() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_char"
				+ "&value=char_source");
	}
    /*
     * 回傳所有character name的字串
     */
	public String SelectCharName() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_char"
				+ "&value=char_name");
	}

    /*
     * 回傳所有prop id的字串
     */
	public String SelectPropID() {
		// Prop listings read the scene_prop table.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_prop"
				+ "&value=prop_id");
	}
    /*
     * 回傳所有prop source的字串
     */
	public String SelectPropSource() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_prop"
				+ "&value=prop_source");
	}
    /*
     * 回傳所有Prop label的字串
     */
	public String SelectPropLabel() {
		// The label is read from the prop_name column.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_prop"
				+ "&value=prop_name");
	}
		
    /*
     * 回傳所有Sound id的字串
     */
	public String SelectSoundID() {
		// Sound listings read the scene_sound table.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_sound"
				+ "&value=sound_id");
	}
    /*
     * 回傳所有Sound source的字串
     */
	public String SelectSoundSource() {
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_sound"
				+ "&value=sound_source");
	}
    /*
     * 回傳所有Sound subtitle的字串
     */
	public String SelectSoundSubtitle() {
		// Subtitles come from the sound_name column.
		return ServerMessage.stringQuery(this.ConnectingURL + this.ServerSendMsg
				+ "?material=scene_sound"
				+ "&value=sound_name");
	}

	/*
	 * GetBgImageIDinScene
	 * 回傳該scene的bgimg id
	 */
	public String GetBgImageIDinScene(String value) {
		// SelectIdInScene.php takes a column in select, a table in table and a key column in
		// where. It returns the select column of the row whose where column equals value, here
		// scene_bgimgID of scene value. The following Get methods change only these three names.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=scene_bgimgID" + "&table=scene" + "&where=scene_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetCharIDinScene
	 * 回傳該scene的char id
	 */
	public String GetCharIDinScene(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=scene_charID" + "&table=scene" + "&where=scene_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetPropIDinScene
	 * 回傳該scene的prop id
	 */
	public String GetPropIDinScene(String value) {
		// Reads the scene_PropListID column of the scene row. GetPropListById reads proplist_order
		// from scene_proplist, keyed by proplist_id.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=scene_PropListID" + "&table=scene" + "&where=scene_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetSoundIDinScene
	 * 回傳該scene的sound id
	 */
	public String GetSoundIDinScene(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=scene_SoundListID" + "&table=scene" + "&where=scene_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetBgImageSourceById
	 * 回傳該bgimg id的 source
	 */
	public String GetBgImageSourceById(String value) {
		// Source lookups switch table and key column to the bgimg's own table.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=bgimg_source" + "&table=scene_bgimg" + "&where=bgimg_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetCharSourceById
	 * 回傳該char id的 source
	 */
	public String GetCharSourceById(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=char_source" + "&table=scene_char" + "&where=char_id"
				+ "&value=" + value);
	}
	
	/*
	 * GetSoundListById
	 * 回傳該soundlist id的 列表
	 */
	public String GetSoundListById(String value) {
		// Returns the soundlist_order column for the given soundlist_id.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=soundlist_order" + "&table=scene_soundlist" + "&where=soundlist_id"
				+ "&value=" + value);
	}

	/*
	 * GetPropListById
	 * 回傳該proplist id的 列表
	 */
	public String GetPropListById(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectIdInScene
				+ "?select=proplist_order" + "&table=scene_proplist" + "&where=proplist_id"
				+ "&value=" + value);
	}

	/*
     * 回傳prop id 的label
     */
	public String SelectPropLabelById(String value) {
		// SelectById.php takes a table in material, a column in target and a row id in value. The
		// methods below differ only in those names.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectById
				+ "?material=scene_prop" + "&target=" + "prop_name"
				+ "&value=" + value);
	}
    /*
     * 回傳prop id 的source
     */
	public String SelectPropSourceById(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectById
				+ "?material=scene_prop" + "&target=" + "prop_source"
				+ "&value=" + value);
	}

    /*
     * 回傳Sound id 的subtitle
     */
	public String SelectSoundSubtitleById(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectById
				+ "?material=scene_sound" + "&target=" + "sound_name"
				+ "&value=" + value);
	}
    /*
     * 回傳Sound id 的source
     */
	public String SelectSoundSourceById(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectById
				+ "?material=scene_sound" + "&target=" + "sound_source"
				+ "&value=" + value);
	}
    /*
     * 回傳Sound id 的type
     */
	public String SelectSoundTypeById(String value) {
		// The type comes from the sound_effect column.
		return ServerMessage.stringQuery(this.ConnectingURL + this.SelectById
				+ "?material=scene_sound" + "&target=" + "sound_effect"
				+ "&value=" + value);
	}
	
	/*
	 * SavePropOrder
	 * 儲存prop的順序
	 */
	public String SavePropOrder(String value) {
		// value is sent unencoded, so an order string must already be URL-safe; an & or # inside
		// it would cut it short.
		return ServerMessage.stringQuery(this.ConnectingURL + "ClientSavePropOrder.php"
				+ "?value=" + value);
	}
	
	/*
	 * SaveSoundOrder
	 * 儲存sound的順序
	 */
	public String SaveSoundOrder(String value) {
		return ServerMessage.stringQuery(this.ConnectingURL + "ClientSaveSoundOrder.php"
				+ "?value=" + value);
	}
	
	/*
	 * InsertFilm
	 * 儲存影片
	 */
	public String InsertFilm(String name, String order, String subjectid, String typeid, String authorid) {
		// Only name is encoded. The order and the subject, type and author ids are appended as
		// given.
		return ServerMessage.stringQuery(this.ConnectingURL + "InsertToDB.php"
				+ "?material=new" + "&name=" + encode(name) + "&value=" + order
				+ "&subject=" + subjectid + "&type=" + typeid + "&author=" + authorid);
	}
	
	/*
	 * SaveSceneOrder
	 * 儲存場景順序資訊
	 */ 
	public String SaveSceneOrder(String name, String order) {
		// Sends the same material=new, name and value parameters as InsertFilm to a separate
		// script, without subject, type or author.
		return ServerMessage.stringQuery(this.ConnectingURL + "ClientSaveSceneOrder.php"
				+ "?material=" + "new" + "&name=" + encode(name) + "&value=" + order);
	}
	
	/*
	 * SaveScene
	 * 儲存場景資訊
	 */
	public String SaveScene(boolean insert, String sceneid, String bgimgID, String fgimgID,
			String charID, String sndlistID, String proplistID, int fgimgScale, int fgimgPosH,
			int fgimgPosV, String fgimgLayer, int charScale, int charPosH, int charPosV) {
		String url = this.ConnectingURL + "SaveScene.php";
		// approach must come first because it carries the ? that opens the query; every later
		// parameter starts with &.
		if(insert) {
			url += "?approach=insert"; 
		}
		else {
			// sceneid is sent only for updates and is ignored on insert. For example, updating
			// scene 7 yields SaveScene.php?approach=update&sceneid=7&bgimg=...
			url += "?approach=update" + "&sceneid=" + sceneid;
		}
		// The int scale and position values become decimal text. String ids and fgimgLayer are
		// appended as given, so a null id is sent as the text null.
		url += "&bgimg=" + bgimgID + "&fgimg=" + fgimgID + "&char=" + charID
			+ "&sndol=" + sndlistID + "&propol=" + proplistID 
			+ "&fgscale=" + fgimgScale + "&fgposh=" + fgimgPosH
			+ "&fgposv=" + fgimgPosV + "&fglayer=" + fgimgLayer
			+ "&chscale=" + charScale + "&chposh=" + charPosH
			+ "&chposv=" + charPosV;
		
		String msg = ServerMessage.stringQuery(url);
		// The reply is logged at verbose level under the tag SaveScene before being returned.
		Log.v("SaveScene", msg);
		return msg;
	}
	
	/*
	 * encode
	 * 使用者輸入的文字以UTF-8編碼後才放進網址，空白、&、#、+等字元才不會破壞查詢
	 */
	private static String encode(String text) {
		try {
			// Spaces become + and & becomes %26, so "a b&c" is sent as a+b%26c and decodes back to
			// the original text.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e); // every Java platform has UTF-8
		}
	}
	
	public String getServerURI() {
		// Upload endpoint under the same base as the queries; this class only builds the address
		// and sends nothing to it.
		return this.ConnectingURL + "UploadToServer.php";
	}
	
	public String getMaterialURL() {
		// Server root without DefaultLibraryPhpPath, unlike ConnectingURL.
		return "http://" + this.LibraryIP + ":" + this.LibraryPort;
	}
	
	public String getKinectIP() {
		// Returns the value read from preferences at construction; no request in this class uses
		// it.
		return this.KinectIP;
	}
	
	public int getKinectPort() {
		return this.KinectPort;
	}
	
}
