/*
 * Finds devices on the local network by browsing two DNS-SD service types, _http._tcp. and
 * _smart._tcp. It uses Android's NsdManager when isSupportNSD() holds and JmDNS otherwise. Each
 * found, lost or resolved service is turned into a DeviceInfo by parseServiceEvent and passed to
 * the DeviceDiscoveryListener. On the NSD path, a result without an IP address is resolved once
 * more through resolveServices. start must come before stop. stop releases whichever backend is
 * running and drops the listener, so callbacks that arrive later are not forwarded.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

@SuppressLint("NewApi")
public class BonjorManage extends BonjorBase{
    protected static final String TAG = "BonjorManage";
    private JmDNS jmdns;
    /**
     * Receives found, lost and error reports. stop sets it to null, which is why every callback
     * checks it first.
     */
    private DeviceDiscoveryListener myDevDiscoveryListener;
    private ServiceListener myJmdnsDiscoveryListener;
    private NsdManager.DiscoveryListener mNsdDiscoveryListener;
    /**
     * When true, NSD services reported within 2000 ms of onDiscoveryStarted are dropped. The
     * manager sets it before start.
     */
    private boolean abandonCache = false;
    // NSD
    private NsdManager.DiscoveryListener mSmartNsdDiscoveryListener;
    private ServiceListener myJmdnsSmartDiscoveryListener;
    private NsdManager mNsdManager;
    private Context mContext;

    private static final String TYPE = "_http._tcp.";
    private static final String SMART_TYPE = "_smart._tcp.";



    /**
     * @param context
     * @param listener   监听器
     */
    public BonjorManage(Context context,
                        DeviceDiscoveryListener listener) {
        super();
        myDevDiscoveryListener = listener;
        mContext = context;
    }

    /**
     * Only one backend is set up, so only its fields become non-null. The result is true even when
     * JmDNS creation fails or no NSD service is returned.
     */
    boolean start() {
        if (isSupportNSD()) {
            mNsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);// 获得系统的NSD服务的实例
            if (mNsdManager != null) {
                // Each discoverServices call gets its own listener, because NsdManager rejects a
                // listener that is already in use. This also gives each service type its own
                // startTime.
                mNsdDiscoveryListener = getDiscoveryListener();
                mSmartNsdDiscoveryListener = getDiscoveryListener();
                mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
                mNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD, mSmartNsdDiscoveryListener);
            }
        } else {
            try {
                // On IOException jmdns stays null, so no listener is added and nothing is
                // discovered.
                jmdns = JmDNS.create();
                Log.e(TAG, "bonjour find 启动bonjor成功");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("bonjour find","bonjour find 启动bonjor失败 "+e.toString());
            }
            if (jmdns != null) {
                myJmdnsDiscoveryListener = getJmdnsDiscoveryListener();
                myJmdnsSmartDiscoveryListener = getJmdnsDiscoveryListener();
                // JmDNS takes the fully qualified type, for example "_http._tcp.local.".
                jmdns.addServiceListener(TYPE + "local.",myJmdnsDiscoveryListener);
                jmdns.addServiceListener(SMART_TYPE + "local.",myJmdnsSmartDiscoveryListener);
            }
        }
        return true;
    }

	boolean stop() {
        // Both branches are checked, but only the backend chosen in start is non-null.
        if (jmdns != null) {   	     
            if (myJmdnsDiscoveryListener != null) {
                jmdns.removeServiceListener(TYPE + "local.", myJmdnsDiscoveryListener);
            }
            if (myJmdnsSmartDiscoveryListener != null) {
                jmdns.removeServiceListener(SMART_TYPE + "local.", myJmdnsSmartDiscoveryListener);
            }
            Log.e(TAG, "bonjour find 停止bonjor成功");
            try {
                jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("bonjour find","bonjour find 停止bonjor失败 "+e.toString());
            }
            // Clearing it makes a second stop skip this block.
            jmdns = null;
        }
        if (mNsdManager != null) {
            // stopServiceDiscovery is only called on API 19 and above. Below that, the manager
            // reference is dropped without stopping discovery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mNsdDiscoveryListener != null) {
                    mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
                }
                if (mSmartNsdDiscoveryListener != null) {
                    mNsdManager.stopServiceDiscovery(mSmartNsdDiscoveryListener);
                }
            }
            mNsdManager = null;
        }
        // From here on, any callback still delivered by either backend is ignored.
        myDevDiscoveryListener = null;
		return true;
	}

    /**
     * 调用者需要在某个事件发生的地方去调用这个方法来获得设备的详细信息
     * 需要调用者注意的是这个方法可能会失败
     *
     * @param serviceInfo 设备某些信息的载体
     * @return true 成功, false 失败
     */
    public boolean resolveServices(NsdServiceInfo serviceInfo) {
        Log.i(TAG, "start resolve");
        // Returns false when NSD is not running, as on the JmDNS path or after stop, or when the
        // service has no name or type.
        if (mNsdManager == null || serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceName()) || TextUtils.isEmpty(serviceInfo.getServiceType())) {

            return false;
        }
        // The answer arrives asynchronously through a fresh ResolveListener. True only means the
        // request was submitted.
        mNsdManager.resolveService(serviceInfo, getResolveListener());
        return true;
    }
    private NsdManager.ResolveListener getResolveListener() {
        return new NsdManager.ResolveListener() {
            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
                // The resolved info is parsed again and reported as a second onDeviceFound. A
                // listener may therefore see a device first without an IP and later with one.
                DeviceInfo devInfo = parseServiceEvent(serviceInfo);
                if(devInfo != null && myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceFound(devInfo);
                }
            }

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                // Called when the resolve fails. Use the error code to debug. NSD resolves one
                // service at a time, so a resolve refused while another runs is asked again.
                Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = " + serviceInfo);
                if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
                    resolveServices(serviceInfo);
                }
            }
        };
    }

	private NsdManager.DiscoveryListener getDiscoveryListener() {
        // Instantiate a new DiscoveryListener
        return new NsdManager.DiscoveryListener() {
        	// Kept per listener; it stays 0 until onDiscoveryStarted runs.
        	long startTime = 0;
            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d(TAG, "NSD Service discovery started……");
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // A service was found! Do something with it.
                Log.d(TAG, "NSD 找到新的设备！name:" +service.getServiceName());
                // With abandonCache on, a service found 1500 ms after start is dropped, while one
                // found at 2500 ms is reported. With it off, every found service passes.
                if (abandonCache && (System.currentTimeMillis() - startTime) <= 2000 ) {
                	Log.d(TAG, "抛弃缓存数据 (" + (System.currentTimeMillis() - startTime) + "ms):" + service.getServiceName());
                	return;
                }
                DeviceInfo devInfo = parseServiceEvent(service);
                if (devInfo != null && myDevDiscoveryListener != null) {
                    myDevDiscoveryListener.onDeviceFound(devInfo);
                }
                // Resolving only when parsing succeeded and gave no IP means that services already
                // carrying an address cost no extra request.
                if((devInfo!=null) && TextUtils.isEmpty(devInfo.getIp())){
                    // 进一步查询一下设备的信息，以获得设备的端口号和IP地址
                    resolveServices(service);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                // When the network service is no longer available.
                Log.d(TAG,"NSD 设备已注销 name:"+service.getServiceName()+"设备已注销！");
                // A lost service is parsed without resolving, so the reported DeviceInfo holds
                // only what the lost event carries.
                DeviceInfo devInfo = parseServiceEvent(service);
                if (devInfo != null && myDevDiscoveryListener != null) {
                    myDevDiscoveryListener.onDeviceLost(devInfo);
                }
            }
            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "NSD Discovery stopped: " + serviceType);

            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // 由nsd启动服务发资源失败的时候，通过回调错误信息通知调用者
                // 在这里需要回调的是error + errorCode
                Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode);
                if(myDevDiscoveryListener != null){
                    // Callers get a fixed message plus NsdManager's error code, and discovery for
                    // that type does not run.
                    myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.", errorCode);
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            	//回调onError
                Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode);
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onError("NSD onStopDiscoveryFailed.", errorCode);
                }
            }
        };
    }

    private ServiceListener getJmdnsDiscoveryListener() {
        return new ServiceListener() {

            @Override
            public void serviceAdded(ServiceEvent ev) {//发现servie
            	Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
                // Asks JmDNS to resolve within a 100 ms timeout. A later answer also arrives
                // through serviceResolved below.
                jmdns.requestServiceInfo(ev.getType(), ev.getName(), 100);
                DeviceInfo devInfo = parseServiceEvent(ev);
                if(devInfo != null && TextUtils.isEmpty(devInfo.getIp())){
                    // null when the resolve timed out: the device is then reported without an address
                    ServiceInfo serviceInfo = jmdns.getServiceInfo(ev.getType(),ev.getName());
                    Log.i(TAG, "getServiceInfo: "+serviceInfo);
                    if (serviceInfo != null) {
                        // Fills devInfo's address fields from the resolved ServiceInfo before it
                        // is reported.
                        parseServiceInfo(serviceInfo,devInfo);
                    }
                }
                if(myDevDiscoveryListener!=null){
                    myDevDiscoveryListener.onDeviceFound(devInfo);
                }
            }

            @Override
            public void serviceRemoved(ServiceEvent ev) {
            	Log.e(TAG, "bonjour find 收到消息 Removed ");
                DeviceInfo devInfo = parseServiceEvent(ev);
                if(myDevDiscoveryListener!=null){
                    myDevDiscoveryListener.onDeviceLost(devInfo);
                }
            }

            @Override
            public void serviceResolved(ServiceEvent ev) {
            	Log.e(TAG, "bonjour find 收到消息 Resolved ");
                // A device may be reported here as well as from serviceAdded, so listeners can see
                // it twice.
                DeviceInfo devInfo = parseServiceEvent(ev);
                if(myDevDiscoveryListener!=null){
                    myDevDiscoveryListener.onDeviceFound(devInfo);
                }
            }
        };
    }

	public boolean isAbandonCache() {
		return abandonCache;
	}

	public void setAbandonCache(boolean abandonCache) {
		this.abandonCache = abandonCache;
	}

}
