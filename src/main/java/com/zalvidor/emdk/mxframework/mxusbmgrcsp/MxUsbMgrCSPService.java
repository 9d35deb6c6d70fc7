/*
 * Android service that registers the USB manager configuration handler with the framework service
 * and then answers the framework's XML requests. onCreate binds the multi-user manager through
 * MxFrameworkHelper, loads RegisterCSP.xml from assets and copies UsbMgr.dsd to the path named by
 * the DsdFile parm of the first characteristic inside the first CspMgr characteristic.
 * onStartCommand binds to the framework service, and
 * MxServiceConnection sends the registration from its connect callback, then unbinds and stops
 * this service. Requests arrive through the binder returned by onBind and go to
 * MxFrameworkRequestHandler, which calls the version, caller and DSD checks defined here. Fields
 * are package-visible so the connection and handler classes can share the registration XML, the
 * payload, the framework reference and the last reply.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zalvidor.emdk.multiuser.IMultiUserManager;
import com.zalvidor.emdk.mxframework.MxFrameworkRemote;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.xml.XmlDocument;
import com.zalvidor.emdk.xml.XmlUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

public class MxUsbMgrCSPService extends Service {
	/**
	 * API level below which the handler rejects the external storage and access-storage parms as
	 * unsupported and keeps only module and ADB usage.
	 */
	static int minSdkLevel = Build.VERSION_CODES.KITKAT;
    private static final String LOG_TAG = "MxUsbMgrCSPService";

	// XML elements
	static final String CSP_USB_MANAGER = "UsbMgr";
	static final String CSP_VERSION = "Version";
	static final String CSP_EXTERNAL_STORAGE_USAGE = "UsbExternalStorageUsage";
	static final String CSP_MODULE_USAGE = "UsbModuleUsage";
	static final String CSP_ADB_USAGE = "UsbADBUsage";
	static final String CSP_ALL_ACCESS_DEVICE_STORAGE_USAGE = "UsbAllAccessDeviceStorageUsage";
	static final String CSP_UMS_ACCESS_DEVICE_STORAGE_USAGE = "UsbUMSAccessDeviceStorageUsage";
	static final String CSP_MTP_ACCESS_DEVICE_STORAGE_USAGE = "UsbMTPAccessDeviceStorageUsage";
	static final String CSP_PTP_ACCESS_DEVICE_STORAGE_USAGE = "UsbPTPAccessDeviceStorageUsage";

	/**
	 * Set by MxServiceConnection when the bind completes and cleared on disconnect, so it is null
	 * before the first connect.
	 */
	MxFrameworkRemote frameworkService;
	/**
	 * Static so both classes can reach it: first set from the framework binder, then replaced with
	 * MxFrameworkHelper's manager on every request that finds one.
	 */
	static IMultiUserManager multiUserManager;
	/**
	 * Reply of the latest request, written both by processXmlRequest on success and by processXML
	 * for every reply.
	 */
	String sLastResponse = null;
	/**
	 * Assigned in onCreate and read by MxServiceConnection to build the ETV parm, so onCreate must
	 * run before the bind completes.
	 */
	static String cspPayload;
	/**
	 * Whole registration asset as one string; it stays null if the asset could not be read.
	 */
	String registerCspXml = null;
	MxFrameworkHelper frameworkHelper = null;

	/**
	 * Joins the trimmed lines with no separator, so "  <a>" and " b</a> " become "<a>b</a>". It
	 * returns null when opening or reading fails, because the exception is only printed.
	 */
	private String readAssetText(String filePath) {
		String strData = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					getAssets().open(filePath)));
			StringBuilder sb = new StringBuilder();
			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				strLine = strLine.trim();
				sb.append(strLine);
			}
			br.close();
			strData = sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strData;
	}

	/**
	 * A missing UsbMgr DSD version is accepted. Otherwise the version is compared numerically with
	 * 4.2, so "4.1" and "4.2" pass and "4.3" is rejected.
	 */
	boolean isDsdVersionSupported(XmlDocument xdRequestDoc) {
		String sDsdVersion = XmlUtils.getVersion(xdRequestDoc, CSP_USB_MANAGER);

		if (sDsdVersion == null)
			return true;

		// Current supported version is "4.2"
		if (Float.valueOf(sDsdVersion) > Float.valueOf("4.2"))
			return false;

		return true;
	}

	/**
	 * Create Version Element for xdDocument, build reply only if requested
	 * 
	 * @return null if version not requested
	 */
	final String buildVersionResponse(XmlDocument xdDocument) {
		String sReturn = null;

		// This looks at every parm name in the UsbMgr characteristic, not only the requested ones,
		// so a Version parm anywhere in the request produces a reply.
		String[] sParmNames = XmlUtils.getParmNames(xdDocument,CSP_USB_MANAGER);
        if(Arrays.asList(sParmNames).contains(CSP_VERSION)) {
        	String[] sVersionNames = {CSP_VERSION};
			String[] sVersionValues = new String[1];
    		try {
				// The version text is this package's versionName. A null name is thrown on purpose
				// so it takes the same error path as a failed package lookup.
				sVersionValues[0] = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
				if( sVersionValues[0] == null) {
					throw new Exception();
				}
   				sReturn = XmlUtils.applyReplacements(xdDocument, sVersionNames, sVersionValues);
    		} catch(Exception e) {
        		// On failure every parm in the characteristic is blanked and a characteristic
        		// error is added. The parm error document is then returned, so the caller still
        		// gets a non-null reply.
        		String[] sEmptyString = {""};
      			xdDocument = new XmlDocument(XmlUtils.applyReplacements(xdDocument, sParmNames, sEmptyString));
    			xdDocument = XmlUtils.withCharacteristicError(xdDocument, CSP_USB_MANAGER, "Could not return version");
	    		sReturn = XmlUtils.renderParmError(xdDocument,
	    				CSP_USB_MANAGER,CSP_VERSION,"","Could not return version");
		        Log.e(LOG_TAG,"processXmlRequest: sError = " + sReturn);
    		}
	     }
		return sReturn;
	}

	/**
	 * This method verifies the calling package of UsbMgrCSPService clients.
	 * 
	 * @return true if the calling application is valid otherwise false.
	 */
	final boolean isCallerAuthorized() {
		// Binder.getCallingUid reports the caller of the current binder transaction, so this is
		// only meaningful on the thread that handles the incoming call. The uid's package name
		// must equal the framework package, ignoring case.
		final int CallerUid = Binder.getCallingUid();
		PackageManager pm = getPackageManager();
		final String calling_package_name = pm.getNameForUid(CallerUid);
		if (calling_package_name
				.equalsIgnoreCase("com.zalvidor.emdk.mxframework")) {
			return true;
		}
		return false;
	}

	/**
	 * Binds explicitly to the framework's service component, and BIND_AUTO_CREATE starts it if
	 * needed. A failed bind is only logged, and in that case no registration is sent.
	 */
	private void bindFrameworkService() {
		Intent bindServiceIntent = new Intent();
		ComponentName MxFrameworkServiceName = new ComponentName(
				"com.zalvidor.emdk.mxframework",
				"com.zalvidor.emdk.mxframework.MxFrameworkService");
		bindServiceIntent.setComponent(MxFrameworkServiceName);
		boolean bBind = bindService(bindServiceIntent, frameworkConnection,
				Context.BIND_AUTO_CREATE);
		if (bBind)
			Log.i(LOG_TAG, "bindAidlMxFrameworkService:  bindServiceIntent="
					+ bindServiceIntent);
		else
			Log.i(LOG_TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
	}
	/**
	 * The same instance is handed to bindService and later to unbindService by
	 * MxServiceConnection, which is why it is kept in a field.
	 */
	ServiceConnection frameworkConnection = new MxServiceConnection(this);

	/**
	 * Copies the asset in 1024-byte chunks, then lets all users read the target, and only this app
	 * write it, through a shell chmod. Any exception is swallowed, so a failure shows only as a
	 * missing or partial file.
	 */
	public void copyAssetToFile(String assetFileName, String targetFileName) {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = this.getAssets().open(assetFileName);
			myOutput = new FileOutputStream(targetFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
			Runtime.getRuntime().exec("chmod 644 "+targetFileName ); 
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same handler instance, created when the service object is
		// constructed.
		return frameworkStub;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize MxFrameworkHelper
		frameworkHelper = new MxFrameworkHelper(getApplicationContext());

		// Started first because processXmlRequest waits at most one second for the helper's
		// multi-user manager before it rejects a request.
		frameworkHelper.bindMultiUserService();

		// Sent to the framework as the ETV parm when registering this CSP
		cspPayload = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
		// Load CSP Registration XML
		registerCspXml = readAssetText("RegisterCSP.xml");

		// Copy the UsbMgr DSD to the file named by the registration XML
		XmlDocument xdAssetFile = new XmlDocument(registerCspXml);

		// Only the first child characteristic of the first CspMgr characteristic is read, and its
		// DsdFile parm becomes the destination path for the DSD copy.
		String[] sCspXmls = XmlUtils.getElementValues(xdAssetFile, "CspMgr");
		String sPathName = XmlUtils.getAttributeValue(new XmlDocument(sCspXmls[0]), "DsdFile");
		copyAssetToFile("UsbMgr.dsd", sPathName);

		Log.i(LOG_TAG, "onCreate = " + registerCspXml);
	}

	@Override
	public void onDestroy() {
		// Nothing else is released here; the framework binding is undone by MxServiceConnection
		// right after registration.
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOG_TAG, "onStartCommand: flags=" + flags + " startId="
				+ startId + " intent=" + intent);

		// Registration happens asynchronously, in MxServiceConnection.onServiceConnected, after
		// this returns.
		bindFrameworkService();

		// START_NOT_STICKY: if the process is killed, the service is not restarted until it is
		// started again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Calls on this stub run on binder threads, not on the main thread.
	 */
	private final MxFrameworkStub frameworkStub = new MxFrameworkRequestHandler(this);
}
