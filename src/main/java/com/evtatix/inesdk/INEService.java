/*
 * Runs a device-wide VPN by starting four native helper processes from the app's data directory
 * and handing them the descriptor of the VPN interface. startService checks VPN consent, then
 * startTunnel launches the main, DNS and tunnel processes, builds the interface with establishVpn,
 * starts the UDP process and passes it the descriptor through sendfd. Progress is reported through
 * the state field and broadcastError as 1 (starting), 2 (running), 3 (stopping) and 4 (stopped).
 * stopService tears down in reverse: it stops the worker thread and message server, closes the
 * interface, kills every process and leaves the foreground. The process handles, conn and the
 * static data directory path are shared by all of these steps.
 */
package com.evtatix.inesdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;

import com.evtatix.inesdk.util.Constants;
import com.evtatix.inesdk.util.Logger;
import com.evtatix.inesdk.util.Prefs;
import com.evtatix.inesdk.util.Templates;
import com.evtatix.inesdk.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class INEService extends BaseService {
	private String logTag = "INEService";
	private INEThread runner = null;
	/**
	 * The four handles are set by the start methods and read by killPsProcess, which destroys each
	 * one and resets it to null.
	 */
	private Process ine_tulProcess;
	private Process ine_tusProcess;
	private Process ine_pddProcess;
	private Process ine_lolProcess;

	/**
	 * The MTU of the VPN interface, passed to Builder.setMtu and as the last argument of the UDP
	 * command; it is separate from config.mtu.
	 */
	private int mtu = 1500;

	/**
	 * Puts the service in the foreground with notification id 1, so a later call replaces the
	 * earlier notification. Any exception is logged and swallowed, so a bad icon or activity name
	 * does not abort an otherwise working tunnel.
	 */
	private void sendNotify(int icon, String notifyActivityName, 
			String title, String content, String channelId) {
		try {
			Intent notifyIntent = new Intent().setComponent(new ComponentName(this,
					notifyActivityName));
			notifyIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse the same
			// PendingIntent and refresh its extras.
			PendingIntent notifyClickItent = PendingIntent
					.getActivity(this, 0, notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT); // 兼容android 8.0
			Notification notify;
			// On API 26 and above, notifications need a channel, so the compat builder takes
			// channelId; older releases ignore the channel and use the platform builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notify = new NotificationCompat.Builder(this, channelId).setContentTitle(title).setContentText(content)
						.setContentIntent(notifyClickItent).setWhen(System.currentTimeMillis()).setSmallIcon(icon)
						.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), icon))
						.setOngoing(true).setAutoCancel(true).build();
			} else {
				notify = new Notification.Builder(this).setTicker(title)
						.setContentTitle(title).setContentText(content)
						.setSmallIcon(icon).setContentIntent(notifyClickItent)
						.setWhen(System.currentTimeMillis()).setOngoing(true)
						.build();
				notify.flags = Notification.FLAG_FOREGROUND_SERVICE;
			}
			startForeground(1, notify);

		} catch (Exception e) {
			Logger.error(logTag, "startForeground--->" + e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Each template is formatted with one argument: "1" gives the address assigned to the VPN
	 * interface in establishVpn, and "2" gives the address handed to the UDP process.
	 */
	private String ipv4Template = "";
	private String ipv6Template = "";
	/**
	 * Owns the VPN interface descriptor; tunFd stays valid only while this is open, and
	 * stopService closes it and resets it to null.
	 */
	private ParcelFileDescriptor conn ;

	
	/**
	 * Builds the UDP process command as one string and splits it on single spaces, so no argument
	 * may contain a space. Returns true as soon as the process has been spawned, without checking
	 * that it is still alive.
	 */
	private boolean startUdpProcess(int tunFd) { 
		String ipv4Address = String.format(Locale.ENGLISH,
				ipv4Template, "2");
		String runCommand = String.format(Locale.ENGLISH, Constants.PathConfig.dataDirPath + Utils.decryptString(Templates.encryptedBinaryName,false), 
				ipv4Address, config.mtu, tunFd, mtu);

		// With DNS override on, the IPv6 side of the tunnel is also given to the process, matching
		// the IPv6 address and route added in establishVpn.
		if (config.dnsOverride) {
			runCommand += ""
					+ String.format(Locale.ENGLISH, ipv6Template, "2");
		}

		
		runCommand += ((config.bypassLan) ? "" : String.format(Locale.ENGLISH, "", String.format(Locale.ENGLISH, ipv4Template, "1")));
		
		// The expiry value follows its flag as a separate token after the split.
		if(config.smartRoute == true){
			Logger.error(logTag, "开启智能寻路模式 "+config.smartExpire);
			runCommand = runCommand + " --smartroute";
			runCommand = runCommand + " --smartexpire "+ config.smartExpire;
		}else{
			Logger.error(logTag, "关闭智能寻路模式");
		}
		
		if (config.dnsOverTcp == true) {
			runCommand = runCommand +  " --dnsovertcp"; 
		}

		if (config.udpOverTcp) {  
			runCommand = runCommand +  " --udpovertcp"; 
		}

		runCommand = runCommand + "";

		runCommand = runCommand
				+ Constants.PathConfig.dataDirPath;
		
		try {
			Logger.error(logTag, "ine-tus start command-->"
					+ runCommand);
			// Two adjacent spaces in runCommand would produce an empty argument, because split("
			// ") does not collapse runs of spaces.
			ine_tusProcess = new ProcessBuilder()
					.command(runCommand.split(" ")).redirectErrorStream(true)
					.start();
			Logger.error(logTag, "ine_tus start success!");
			return true;
		} catch (IOException e) {
			Logger.error(logTag, "" + e.toString());
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void startService(ConnectConfig config, int icon, String notifyActivityName, 
			String title, String content, String channelId) {
		// starting
		state = 1;
		broadcastError(1, null);

		// The JNI check runs before any path or process setup.
		JNI.getInstance().verified(this.getApplicationContext());

		// The path is recomputed here with a trailing slash, because every command and file path
		// below is built by plain concatenation onto it.
		Constants.PathConfig.dataDirPath = this.getApplicationInfo().dataDir;
		if (!Constants.PathConfig.dataDirPath.endsWith("/")) {
			Constants.PathConfig.dataDirPath += "/";
		}
		
		super.startService(config, icon, notifyActivityName, title, content, channelId); 

		runner = new INEThread(this, Constants.PathConfig.dataDirPath);
		runner.start();

		// prepare returns an Intent while the user has not yet granted VPN consent. In that case
		// the StartVPN activity is launched, nothing is started here, and state stays 1.
		Intent prepare_intent = VpnService.prepare(INEService.this);
		if (prepare_intent != null) {
			Logger.error(logTag, "VpnService.prepare(this) != null");
			Intent topvpn = new Intent(INEService.this, StartVPN.class);
			topvpn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(topvpn);
		} else {
			// This checks the config argument; when it is null no tunnel is started and state
			// stays at 1.
			if (config != null){ 
				if(startTunnel()){
					// running
					state = 2;
					broadcastError(2, null);
					sendNotify(icon, notifyActivityName, title, content, channelId);
				}else{
					// On failure startTunnel has already broadcast an error code, so stopService
					// runs with error false and the 3 and 4 states are not broadcast.
					stopService(false);
				}
			}
		}
	}

	@Override
	public void stopService(boolean error) {
		// The error flag only decides whether states 3 and 4 are broadcast; the teardown steps run
		// either way.
		Logger.error(logTag, "====stopppp()===1===="); 
		// stopping
		state = 3;
		if(error){
			broadcastError(3, null);
		}
		super.stopService(error);
		if(runner != null){
			runner.stopThread();
			runner = null;
		}
		Logger.error(logTag, "" + error);
		
		// The message server was started by startMainProcess; it stops receiving before its socket
		// is closed.
		MessageServer mst = INE.getSystem().messageServer;
		if (mst != null) {
			mst.stopReceiving();
			mst.socket.close();
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				Logger.error(logTag, "stopRunner: exception !");
				e.printStackTrace();
			}
			conn = null;
		}
		Logger.error(logTag, "===============conn.close() 结束================");
		// Processes are killed after the interface descriptor has been closed.
		killPsProcess();
		Logger.error(logTag, "===============killProcesses() 结束================");
		Logger.error(logTag, "" + error);

		stopForeground(true);
		
		// stopped
		state = 4;
		if(error){ 
			broadcastError(4, null);
		}
		// stopSelf comes last, after stopForeground has removed the notification.
		stopSelf();
	}

	@Override
	public void release() {
		// Only stops the service; processes, the interface and the worker thread are left to
		// stopService.
		stopSelf();
	}

	/**
	 * Handles are processed in the order UDP, tunnel, main, DNS. For each one, the process is
	 * destroyed, its merged output is read to end of stream, waitFor blocks until it exits, and
	 * the handle is cleared. Null checks make a second call a no-op.
	 */
	public void killPsProcess() {
		if (ine_tusProcess != null) {
			Logger.error(logTag,	"ine_tusProcess.destroy()---3-1");
			ine_tusProcess.destroy();
			Logger.error(logTag,	"ine_tusProcess.destroy()---3-2");
			try {
				// drain the remaining output
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ine_tusProcess.getInputStream()));
				// Reading to end of stream empties the pipe, so the child cannot block on a full
				// output buffer while waitFor waits for it.
				while (reader.readLine() != null)
					;
			} catch (Exception e) {

			}
			try { 
				Logger.error(logTag,	"ine_tusProcess.destroy()---3-3");
				// waitFor blocks the calling thread until the destroyed process has exited.
				ine_tusProcess.waitFor();
				Logger.error(logTag,	"ine_tusProcess.destroy()---3-4");
			} catch (Exception e) {
				Logger.error(logTag, "ine_tusProcess.waitFor() Exception --->"
						+ e.toString());
			}
			ine_tusProcess = null;
		}else{ 
			Logger.error(logTag,	"ine_tusProcess == null");
		}

		if (ine_tulProcess != null) {
			ine_tulProcess.destroy();
			Logger.error(logTag, "ine_tulProcess.destroy()----2");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ine_tulProcess.getInputStream()));
				while (reader.readLine() != null)
					;
			} catch (Exception e) {
			}
			try {
				ine_tulProcess.waitFor();
				Logger.error(logTag, "ine_tulProcess.destroy()----2");
			} catch (Exception e) {
				Logger.error(logTag, "ine_tulProcess.waitFor() Exception --->"
						+ e.toString());
			}
			ine_tulProcess = null;
		}

		if (ine_lolProcess != null) {
			ine_lolProcess.destroy();
			Logger.error(logTag, "ine_lolProcess.destroy()---1----1");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ine_lolProcess.getInputStream()));
				while (reader.readLine() != null)
					;
			} catch (Exception e) {
			}
			Logger.error(logTag, "ine_lolProcess.destroy()---1---2");
			try {
				ine_lolProcess.waitFor();
				Logger.error(logTag, "ine_lolProcess.destroy()---1---3");
			} catch (Exception e) {
				Logger.error(logTag, "ine_lolProcess.waitFor() Exception --->"
						+ e.toString());
			}
			ine_lolProcess = null;
		}

		if (ine_pddProcess != null) {
			ine_pddProcess.destroy();
			Logger.error(logTag, "ine_pddProcess.destroy()------4");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ine_pddProcess.getInputStream()));
				while (reader.readLine() != null)
					;
			} catch (Exception e) {
			}
			try {
				ine_pddProcess.waitFor();
				Logger.error(logTag, "ine_pddProcess.destroy()------4");
			} catch (Exception e) {
				Logger.error(logTag, "ine_pddProcess.waitFor() Exception --->"
						+ e.toString());
			}
			ine_pddProcess = null;
		}
	}


	/**
	 * Each step runs only if the previous one succeeded: main, DNS, tunnel, interface, then UDP. A
	 * failure to build the interface broadcasts INE_START_FAIL_VPN. Every other failure falls
	 * through to INE_SERVER_INIT_FAIL. Processes already started are not stopped here; the caller
	 * does that through stopService.
	 */
	public boolean startTunnel() {
		if (startMainProcess()) { 
			if (startDnsProcess()) {
				if (startTunnelProcess()) {
					int tunFd = establishVpn();
					if (tunFd == -1) {
						broadcastError(Const.StartVpnErrorCode.INE_START_FAIL_VPN, "");
						return false;
					} 

					if (startUdpProcess(tunFd)) { 
						// Waits i seconds before each attempt (1, 2, 3, 4), so sendfd is tried at
						// most four times over about 10 seconds. A result other than -1 counts as
						// success.
						for (int i = 1; i < 5; i++) {
							try {
								Thread.sleep(i * 1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							Logger.error(logTag,
									"============================data_path="
											+ Constants.PathConfig.dataDirPath);
							int result = INE.getSystem().sendfd(tunFd,
									Constants.PathConfig.dataDirPath);
							if (result != -1) {
								Logger.error(logTag, "sendfd(" + tunFd + ")");
								return true;
							}
						} 
					}
				}
			}
		}

		broadcastError(Const.StartVpnErrorCode.INE_SERVER_INIT_FAIL, "");
		return false;
	}


	/**
	 * Registers this service for notifications, then starts the message server and passes its port
	 * to the main process as an argument. Files are prepared before launch.
	 */
	public boolean startMainProcess() {
		String lolConf = String
				.format(Locale.ENGLISH, Templates.mainTemplate,
						config.serverIp, config.port, config.mtu,
						config.encryptKey,
						config.encryptType, 600);

		INE.getSystem().setNotificationCallback(this);
		int messagePort = INE.getSystem().startMessageServer();

		Templates.prepareFiles(new File(Constants.PathConfig.dataDirPath + ""), new String[] { });

		ArrayList<String> lolsc = new ArrayList<String>();
		lolsc.add(Constants.PathConfig.dataDirPath + "");
		lolsc.add("");  
		lolsc.add(config.authRule);
		lolsc.add(""); 
		lolsc.add(config.dnsRule);
		lolsc.add(""); 
		lolsc.add(messagePort+"");
		lolsc.add(""); 
		lolsc.add(""); 
		lolsc.add(""); 
		lolsc.add(""); 
		lolsc.add("");
		lolsc.add("600");
		lolsc.add("");
		lolsc.add(Constants.PathConfig.dataDirPath);
		lolsc.add("");
		lolsc.add(Constants.PathConfig.dataDirPath + "");
		// One extra argument is appended only when IPv6 is allowed.
		if (config.allowIpv6) {
			lolsc.add("");
		}

		try {
			// restart the process, at most 4 times, until it is still alive after 200 ms
			for (int i = 1; i < 5; i++) {
				Logger.error(logTag, "" + lolsc);

				ine_lolProcess = new ProcessBuilder()
						.command(lolsc).redirectErrorStream(true)
						.start();
				Logger.error(logTag, "");
				Thread.sleep(200);

				try {
					// exitValue throws IllegalThreadStateException while the process is still
					// running, so that exception is the success signal. A returned status means
					// the process already exited, and the next iteration overwrites the handle.
					int status = ine_lolProcess.exitValue();
					Logger.error(logTag, ""
							+ status);
				} catch (IllegalThreadStateException e) {
					Logger.error(logTag, "" + e.toString());
					return true;
				}

			}
		} catch (Exception e1) {
			Logger.error(logTag, "start ine_lol exception !" + e1.toString());
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike the main process, this returns true as soon as the spawn succeeds, without checking
	 * that the process stays alive.
	 */
	public boolean startTunnelProcess() {
		String tulConf = String.format(Locale.ENGLISH,
				Templates.mainTemplate, 
				config.serverIp, 
				config.port, 
				8163, 
				config.encryptKey, 
				config.encryptType, 
				10);

		Templates.prepareFiles(new File(Constants.PathConfig.dataDirPath + ""),
				new String[] {});

		ArrayList<String> tulsc = new ArrayList<String>();
		tulsc.add(Constants.PathConfig.dataDirPath + "");
		tulsc.add("");
		tulsc.add(config.dnsRule);
		tulsc.add(""); 
		tulsc.add("");
		tulsc.add("");
		tulsc.add("10");
		tulsc.add("");
		tulsc.add("");
		tulsc.add("");
		// The same value 8163 is passed to the DNS template in startDnsProcess, so the two must be
		// changed together.
		tulsc.add("8163"); 
		tulsc.add("");
		tulsc.add("");
		tulsc.add(""); 
		tulsc.add(Constants.PathConfig.dataDirPath); 
		tulsc.add(""); 
		tulsc.add(Constants.PathConfig.dataDirPath + ""); 
		if (config.allowIpv6) {
			tulsc.add("");
		}
		
		try {
			Logger.error(logTag, "ine-tul start command-->" + tulsc);

			ine_tulProcess = new ProcessBuilder().command(tulsc)
					.redirectErrorStream(true).start();
			Logger.error(logTag, "ine_tul start success! ");
			return true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}


	public boolean startDnsProcess() {

		String pdd_configtemplate = "";

		// Without DNS override, the DNS config rejects all IPv6 (::/0), which matches establishVpn
		// not adding any IPv6 address or route in that case.
		if (config.dnsOverride == false) {
			pdd_configtemplate = "reject = ::/0;";
		} else {
			pdd_configtemplate = "";
		}

		String data_path = Constants.PathConfig.dataDirPath;
		// The trailing slash is removed for the DNS template, which receives the directory path
		// without it.
		if (data_path.endsWith("/")) {
			data_path = data_path.substring(0, data_path.length() - 1);
		}

		String pdd_configString = String.format(Locale.ENGLISH, Templates.dnsTemplate,
				data_path, "0.0.0.0", 8153, 8163,
				pdd_configtemplate);
				

		Templates.prepareFiles(new File(Constants.PathConfig.dataDirPath + ""),
				new String[] {});
		
		String runCommand = Constants.PathConfig.dataDirPath + "" +
				Constants.PathConfig.dataDirPath +"" + config.dnsRule;

		Logger.error(logTag, "ine-pdd start command-->" + runCommand);
		// Split on single spaces like the UDP command, so dnsRule and the path must not contain
		// spaces.
		String[] pdd_runArgs = runCommand.split(" ");

		try {
			ine_pddProcess = new ProcessBuilder().command(pdd_runArgs)
					.redirectErrorStream(true).start();
			Logger.error(logTag, "ine_pdd start success! ");
			return true;
		} catch (IOException e1) {
			Logger.error(logTag, "startDnsDaemon() exception !");
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw descriptor number of the new interface, or -1 on any failure. conn keeps
	 * ownership, so the number is only valid until conn is closed.
	 */
	public int establishVpn() {
		try {
			Builder builder = new VpnService.Builder();

			builder.setSession(config.name)
					.setMtu(mtu)
					.addAddress(String.format(Locale.ENGLISH, ipv4Template, "1"), 24);

			if (config.dnsServer.contains(",")) {
				String[] dns = config.dnsServer.split(",");
				for (String ipv4 : dns) {
					ipv4 = ipv4.trim();
					builder.addDnsServer(ipv4);
				}
			} else {
				builder.addDnsServer(config.dnsServer.trim());
			}

			if (config.dnsOverride) {
				builder.addAddress(String.format(Locale.ENGLISH,
								ipv6Template, "1"), 126).addRoute("::", 0);
			}

			if (config.route.contains(",")) {
				for (String ipv4 : config.route.split(",")) {
					ipv4 = ipv4.trim();
					String[] subnet = ipv4.split("/");
					builder.addRoute(subnet[0].trim(),
							Integer.valueOf(subnet[1].trim()));
				}
			} else {
				String ipv4 = config.route;
				String[] subnet = ipv4.split("/");
				builder.addRoute(subnet[0].trim(),
						Integer.valueOf(subnet[1].trim()));
			}
		
			// This route is always added, in addition to the configured routes.
			builder.addRoute("8.8.0.0", 16);

			conn = builder.establish();
			// establish returns null when the app is not prepared for VPN use, for example after
			// consent was revoked.
			if (conn == null) {
				Logger.error(logTag, "conn 1== null return -1,vpn start fail!");
				return -1;
			}
			int tunFd = conn.getFd();
			Logger.error(logTag, "" + tunFd);
			return tunFd;
		} catch (Exception e) {
			Logger.error(logTag, "conn 2== null return -1,vpn start fail! -->"
					+ e.toString());
			StackTraceElement[] elements = e.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				Logger.error(logTag, "--->" + elements[i].toString());
			}
			return -1;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		String packageName = getPackageName();
		// The static action string is formatted with the package name and stored back before it is
		// compared with the action.
		Constants.ServiceAction.serviceFormat = String.format(Constants.ServiceAction.serviceFormat, packageName);
		// The system binds with SERVICE_INTERFACE and gets the VpnService binder. The SDK's own
		// action gets the local binder, and any other action gets null.
		if (VpnService.SERVICE_INTERFACE.equals(action)) {
			Logger.error(logTag,
					"VpnService.SERVICE_INTERFACE.equals(action) == true");
			return super.onBind(intent);
		} else if (Constants.ServiceAction.serviceFormat.equals(action)) {
			Logger.error(logTag,"Action.SERVICE.equals(action) == true");
			return binder;
		}
		Logger.error(logTag, "=======================return null");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Constants.PathConfig.dataDirPath = this.getApplicationInfo().dataDir;

		if (!Constants.PathConfig.dataDirPath.endsWith("/")) { 
			Constants.PathConfig.dataDirPath += "/";
		}

		// The logging switch is read from preferences, and the current value is used as the
		// default when the key is absent.
		Logger.enabled = Prefs.getBoolean(this.getApplicationContext(), "isLog", Logger.enabled);
		Logger.error(logTag, "=======================Path.BASE="+Constants.PathConfig.dataDirPath);
	}
	
	@Override
	public void onRevoke() {
		// The system calls onRevoke when VPN permission is withdrawn, so teardown runs with error
		// true and states 3 and 4 are broadcast.
		Logger.error(logTag, "====stopppp()=== -1 ====");
		stopService(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error(logTag, "==============onStartCommand==========");
		if(intent != null){
			try { 
				int icon = intent.getIntExtra("smallIcon", 0);
				String notifyActivityName = intent.getStringExtra("activityName");
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				String channelId = intent.getStringExtra("channelId");
				
				// The notification is only re-sent when all five extras are present and the icon
				// is non-zero; otherwise the intent is passed straight to the base class.
				if(channelId != null && content != null && title != null && notifyActivityName != null && icon != 0){
					Logger.error(logTag, "==============onStartCommand====sendNotify======");
					sendNotify(icon, notifyActivityName, title, content, channelId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
