/*
 * Captures microphone audio and turns it into recognition results from a remote search service.
 * StartWork opens a 16-bit mono AudioRecord, initialises the native library with the parsed id
 * lists, a random session and the sample rate, then starts a thread that feeds each buffer to
 * native Input and to the callback. onOutPutDNA posts fingerprint bytes to the search URL; replies
 * are filtered and passed to ICallBack.OnResult or OnGetLastErr. Alongside this, postInfo and a
 * one-time DeviceMsg post device details to URLs derived from the search URL. StopWork stops
 * recording, waits for the thread and then calls native stop.
 */
package com.ixnevex.IAudioDNA;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import com.belvebex.ttlapp.util.Installation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;


public class IAudioDNA 
{
	/**
	 * Sent to the server as part of the device info in DeviceMsg.
	 */
	String sdkVersion = "v2.0_20141124";
	public String getSdkVersion()
	{
		return sdkVersion;
	}
	/**
	 * Must be set through SetCallBack before StartWork, because several paths call it without a
	 * null check.
	 */
	ICallBack mCallBack = null;

    private boolean isStartNow = false;
    /**
     * Volatile because the recording thread and the HTTP callbacks read it while StopWork sets it
     * on another thread; StartWork clears it.
     */
    private volatile boolean isWantStop = false;
   /**
    * Static, so it is shared by every instance; StartWork sets it for the chosen sample rate and
    * RecordPro sizes its reads from it.
    */
   private static int minBufferSize = 0;   

   private AudioRecord aRecord = null; 
   private Thread ThreadRecordPro = null;

   private Thread ThreadDevicePro = null;

   /**
    * sendPostRequestByForm overwrites this with the last HTTP status code; the callbacks use their
    * own parameter of the same name.
    */
   private int postSuccess;
   public byte[] toPost;
	private String _deviceEUrl;
	private static String _strResult;
	/**
	 * Holds the comparison keys of the last result reported in automatic mode, so that an
	 * identical later answer is skipped; StartWork resets it.
	 */
	private ArrayList<String> m_arrPreResults;
	private Context context;
	private int nSendSpeed;
	private String _strSEUrl;
	private static final String  IAUDIO_DNA_INI="IAudioDNA_ini";
	private static final String  IAUDIO_DNA_Mac="IAudioDNA_mac";
	private static final String  IAUDIO_DNA_success="IAudioDNA_device_suc";
 	/**
 	 * Counts manual-mode results and errors since StartWork; a report is made only when it reaches
 	 * 1, and it is bumped again at once so later ones are dropped.
 	 */
 	private int resultNum;
 	private int resultErrNum;
 	private boolean m_bManualMode;
 	/**
 	 * Sample rate that StartWork chose, 8000 or 44100, and passed to native init.
 	 */
 	private int resample;
	public int getResample()
	{
	return	resample;
	}
    public void SetCallBack(ICallBack iCallBack)
    {
    	this.mCallBack = iCallBack;
    }
    
    private String getMac(){  
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        // Either a missing WifiManager or missing connection info gives null.
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());  
        if (null != info) {  

            return info.getMacAddress();  
        }  
        return null;  
    }   
    
    /**
     * Maps the SIM's IMSI prefix to a carrier label: a null IMSI gives the no-SIM label and any
     * unmatched prefix the unknown-carrier label.
     */
    private String getCarrierName()
    {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI= telephonyManager.getSubscriberId();
			String ProvidersName = null; 
			if (IMSI == null) 
			{
				ProvidersName ="无SIM卡";
			} 
			else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) 
			{
				ProvidersName = "中国移动";
			} 
			else if (IMSI.startsWith("46001")) 
			{
				ProvidersName = "中国联通";
			} 
			else if (IMSI.startsWith("46003"))
			{
				ProvidersName = "中国电信";
			}
			else
			{
				ProvidersName ="未知运营商";
			}
			return ProvidersName; 

    }
	/**
	 * Runs on its own thread and posts device details (last 12 characters of the installation id,
	 * model, OS release, SDK version, carrier, screen size) to the activation URL. On reply "1" it
	 * stores the id and a success flag so StartWork will not send them again; on "-3" it retries;
	 * any other first reply stores nothing.
	 */
	@SuppressLint("NewApi")
	private void DeviceMsg()
    {
	   
		   
	  	     SharedPreferences settings = context.getSharedPreferences(IAUDIO_DNA_INI, 0);
	  	     String PhoneUUID = Installation.id(context);
	         // Assumes the installation id has at least 12 characters.
	         String PhoneUUIDLast12 = PhoneUUID.substring(PhoneUUID.length()-12, PhoneUUID.length());
	   	  	 String PhoneModel="Android "+Build.MODEL;
	         String SystemType = "Android "+android.os.Build.VERSION.RELEASE;
	         AudioHttp deviceSend = new AudioHttp();
	         String carrierName=getCarrierName();
	         WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	         Point point = new Point();
	        
	         wm.getDefaultDisplay().getSize(point);
	         // A 1080 by 1920 display gives "1080*1920".
	         String scale = String.format("%d*%d",point.x,point.y);
	          System.out.println(PhoneUUIDLast12+"\n"+PhoneModel+"\n"+SystemType+"\n"+sdkVersion+"\n"+carrierName+"\n"+scale);
	          deviceSend.setDeviceInfo(PhoneUUIDLast12, PhoneModel, SystemType, sdkVersion, carrierName, scale);
	          deviceSend.addParam();
	          // Keeps everything before "audiodnasearch" and appends the activation path, so a URL
	          // ending in "audiodnasearch/query" becomes one ending in
	          // "audiodnasearch/activation/put"; a URL without that word makes indexOf return -1
	          // and substring throw.
	          int nIndex=_strSEUrl.indexOf("audiodnasearch");
	          String strDeviceUrl= _strSEUrl.substring(0, nIndex).concat("audiodnasearch/activation/put");
		  
	        String res = deviceSend.StartWork(strDeviceUrl);
	         if(res.equals("1"))
	        {
			    SharedPreferences.Editor editor =context.getSharedPreferences(IAUDIO_DNA_INI, 0).edit();
			    editor.putString(IAUDIO_DNA_Mac, PhoneUUIDLast12);
			    editor.putBoolean(IAUDIO_DNA_success, true);
			    editor.commit();
			    Log.i(IAUDIODNA, "success to send device msg!");	
		    }
	        else if(res.equals("-3"))
	        {
	        	// retry a few times, a second apart, while the server answers -3
	        	int nRetry = 0;
	        	// nRetry passes at 0, 1 and 2, so there are at most three retries and four
	        	// requests in all; an interrupt ends the retries early.
	        	while(res.equals("-3") && nRetry++ < 3)
				{
					 try
					 {
						 Thread.sleep(1000);
					 }catch(InterruptedException e)
					 {
						 break;
					 }
					 res = deviceSend.StartWork(strDeviceUrl);
				}
				
				if(res.equals("1"))
				{
					SharedPreferences.Editor editor =context.getSharedPreferences(IAUDIO_DNA_INI, 0).edit();
				    editor.putString(IAUDIO_DNA_Mac, PhoneUUIDLast12);
				    editor.putBoolean(IAUDIO_DNA_success, true);
				    editor.commit();
				   
				    Log.i(IAUDIODNA, "success to send device msg!");	
					return ;
				}
				Log.e(IAUDIODNA, "http request failed,check the url!errorcode:");
				return ;
	        }
    }

	/**
	 * Order matters: the recorder must be initialised and recording before native init, the record
	 * thread starts only after init succeeds, and postInfo runs last. Returns false, after
	 * releasing the recorder and usually reporting through the callback, if the URL is empty, no
	 * sample rate works, recording cannot start or init returns -1.
	 */
	public Boolean StartWork(String strSEurl,String dianAppid,String LiveAppid,boolean bManualMode,Context cx)
	{
		m_bManualMode = bManualMode;		
		m_arrPreResults = new ArrayList<String>();
		isStartNow = true;
    	isWantStop = false;
    	resultNum =0;
    	postSuccess = 0;
		context = cx;
		
		
    	if (strSEurl.equalsIgnoreCase(""))
        {
    		mCallBack.OnGetLastErr("url is null");
            return false;
        }
    		
    	
		System.out.println("start recording");
		
		
   	    // Releases a recorder left from an earlier StartWork that was not stopped.
   	    if (aRecord != null)
   	    {
   	    	aRecord.release();
   	    	aRecord = null;
   	    }
   	    
   	  try
	{
	if (aRecord == null)
     {
		          // Tries 8000 Hz first and keeps the first rate whose recorder initialises; the
		          // buffer is rate*2 bytes, one second of 16-bit mono, so 16000 bytes at 8000 Hz.
		          int[] mSampleRates={8000,44100};
		          for (int rate  : mSampleRates) 
		          {
		        	  minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);   
		        	  aRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, rate * 2 * 1);
		        	  if (aRecord.getState()== AudioRecord.STATE_INITIALIZED) 
		        	  {  
		        		  resample=rate;    
		        		  break;
		        	  }   
		          } 
		          
		          // After the loop aRecord is the last recorder tried, so this catches the case
		          // where neither rate worked.
		          if(aRecord.getState()!= AudioRecord.STATE_INITIALIZED)
		          {
		        	  if(mCallBack!=null)
		        	  {
		        		  aRecord.release();
		        		  aRecord = null;
		        		  
		        		  mCallBack.OnGetLastErr("record failed");
		        	  }
		        	  return false;
		          }
	}
   
   	  }catch(Exception ex)
   	  {
   		  if(mCallBack!=null)
   		  {
   			    aRecord.release();
 			  	aRecord = null;
   			  mCallBack.OnGetLastErr("record failed");
   		  }
   		    return false ;
   	  }

   	    if (aRecord.getState()== AudioRecord.STATE_INITIALIZED)
   	    {
   	    	try
   	    	{
   	    		 aRecord.startRecording();
   	    	}
   	    	catch(Exception ex)
   	    	 {
   	    		 aRecord.stop();
   	    		 aRecord.release();
   	    		 aRecord = null; 
   	    		 mCallBack.OnGetLastErr("record failed");
   	    		 return false;
   	    	 }
    	   
   	    }
   	    
   	    _strSEUrl = strSEurl;
   
   	     session = (new Random()).nextInt();
   	     // Math.abs of a random int; the same session value is sent to native init, postInfo and
   	     // every search post until a result replaces it.
   	     session = Math.abs(session);
   	     System.out.println("session   " + session);
   	     int inDianCpid[] = {};
   	     // Comma-separated numeric ids, of which at most the first 10 are parsed; an empty or null
   	     // string becomes the single id 0. A non-numeric entry makes Integer.parseInt throw
   	     // NumberFormatException out of StartWork.
   	     if(dianAppid != null && !dianAppid.equalsIgnoreCase(""))
   	     {			
   	    	String strDianCpid[] = dianAppid.split(",");
   	    	int sum = strDianCpid.length > 10 ? 10 : strDianCpid.length;
   	    	inDianCpid = new int[strDianCpid.length];
			for(int i = 0; i < sum; ++i)
			{
				inDianCpid[i] = Integer.parseInt(strDianCpid[i]);
			}
   	     }
   	     else
   	     {
   	    	inDianCpid = new int[1];
			inDianCpid[0] = 0;
   	     }
   	     int[] intLiveCpid;
   	     if(LiveAppid != null && !LiveAppid.equalsIgnoreCase(""))
   	     {
   	    	 String strLiveCpid[] = LiveAppid.split(",");
		    int nLiveSize = strLiveCpid.length;
			if(nLiveSize > 10)
			{
				nLiveSize = 10;
			}
			intLiveCpid = new int[nLiveSize];
			for(int i = 0; i < nLiveSize; ++i)
			{
				intLiveCpid[i] = Integer.parseInt(strLiveCpid[i]);
			}
   	     }
   	     else
   	     {
   	    	intLiveCpid = new int[1];
   	    	intLiveCpid[0] = 0;
   	     }

   		 // If init fails, the recording that has already started is undone before returning.
   		 if(init(inDianCpid,intLiveCpid,session,resample)==-1)
        {
   		 		aRecord.stop();
		    	aRecord.release();
		    	aRecord = null;
		    	System.out.println("init dnalib failed!");
		    	return false;
        }

   		 
   		 ThreadRecordPro = new Thread(new Runnable() {
 		    public void run() {
 		    	RecordPro();
 		    }
 		});
 		 
 		  ThreadRecordPro.start();   
 		
		   SharedPreferences settings = context.getSharedPreferences(IAUDIO_DNA_INI, 0);
	      
       	    // The device details are sent only until DeviceMsg has stored the success flag.
       	    boolean  isSended =settings.getBoolean(IAUDIO_DNA_success,false);
	        if(!isSended)
	        {	
	        	 Log.i(IAUDIODNA, "send the device msg!");	
	        	 ThreadDevicePro = new Thread(new Runnable() {
	 		    public void run() {
	 		    	DeviceMsg();	    	
	 		    }
	 		});
	        	  ThreadDevicePro.start();
	        }	
         postInfo();
         
		return true;

	}
	public Boolean isStart()
    {
    	return isStartNow;
    }
    private int session = 0;
    public String getSession()
    {
    	return session+"";
    }
    /**
     * Clears isStartNow and sets isWantStop first, so the record loop and any later HTTP callbacks
     * stop acting; nothing else happens if no recorder exists.
     */
    public void StopWork()
    {
    	isStartNow = false;
    	isWantStop = true;
    	if (aRecord != null)
    	{
    		System.out.println("Recrod stop");
    		
    		try
    		{
    			aRecord.stop();
    		}
    		catch(Exception ex)
    		{
    			mCallBack.OnGetLastErr("stop failed");
    		}
    	    
    	    
    		 try
    		 {
    			 // Waits for RecordPro to leave its loop so that native stop does not run while
    			 // Input is still being fed.
    			 if(ThreadRecordPro!=null)
    			 ThreadRecordPro.join();
    		 }catch(InterruptedException e)
    		 {
    			 if(ThreadRecordPro!=null)
    			 {
	    			 ThreadRecordPro.interrupt();
	    			 ThreadRecordPro = null;
    			 }
    		 }
    		 
    		// Only a thread still parked in a wait is interrupted and dropped here.
    		if(ThreadRecordPro != null && (Thread.State.WAITING == ThreadRecordPro.getState() || Thread.State.TIMED_WAITING == ThreadRecordPro.getState()))
    		{
	    			 ThreadRecordPro.interrupt();
	    			 ThreadRecordPro = null;
    		}
    		
    			stop();

    		aRecord.release();
	    	aRecord = null;
    	
	    	
    	}
    	System.out.println("stop lib");
    	System.out.println("finish");
    }

	/**
	 * Loops until interrupted or asked to stop: each pass reads up to 4*minBufferSize bytes,
	 * passes the bytes read to native Input, hands 2*minBufferSize little-endian samples to
	 * OnAudioStream, then sleeps 10 ms. Exceptions are printed and the loop carries on.
	 */
	protected void RecordPro() 
    {  
        int bufferRead = 0;  	    
        int bufferSize = minBufferSize*20;   
         
        byte[] buffer = new byte[bufferSize]; 
         short[] ss = new short[minBufferSize*10];
        
        while(!Thread.currentThread().isInterrupted() && !isWantStop) 
        {  		
	           try
	           {
	        	    bufferRead = aRecord.read(buffer, 0, minBufferSize*4);  

		               if (bufferRead > 0 )
		               {
		           
		            	    Input(buffer, bufferRead);
		               	    // The count is fixed at 2*minBufferSize samples, which is the
		               	    // 4*minBufferSize bytes a full read returns.
		               	    final short[] sRecordData =  byteArray2ShortArray(buffer,minBufferSize*2);
		            	    mCallBack.OnAudioStream(sRecordData);
		               }		         
	         			try 
	         			{
	         				Thread.sleep(10);       				
	         			} catch (InterruptedException e) 
	         			{
	         				// Restores the interrupt flag so the while condition ends the loop.
	         				Thread.currentThread().interrupt();
	         			}
	           }catch(Exception ex){ex.printStackTrace(); }
        }  
    }

 
   /**
    * Builds a float from the first four bytes taken as little-endian, so {0x00,0x00,0x80,0x3F}
    * gives bits 0x3F800000, which is 1.0f.
    */
   private static float GetFloat(byte[] b) 
	{  
		    int accum = 0;  
	    for ( int shiftBy = 0, j = 0; j < 4; shiftBy += 8, ++j ) {  
	        accum |= (b[j] & 0xff) << shiftBy;  
	    }  
	    return Float.intBitsToFloat(accum);  
	}
    /**
     * Joins byte pairs low byte first, so {0x34,0x12} gives 0x1234; data needs at least 2*items
     * bytes.
     */
    public short[] byteArray2ShortArray(byte[] data, int items) 
    { 
        short[] retVal = new short[items]; 
        for (int i = 0; i < retVal.length; i++) 
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);
          

        return retVal; 
    } 
    
    /**
     * Posts fingerprint bytes to the search URL under the current session unless a stop was
     * requested; the callback decides what, if anything, reaches ICallBack.
     */
    public void onOutPutDNA(final byte[] param,final int dataLen)
    {
         if(isWantStop==false)
         {
        	 AsyncTaskbinary AsyncTask = new AsyncTaskbinary();
        	
        	 AsyncTaskbinary.CallbackListener callbackListener=  new AsyncTaskbinary.CallbackListener()
        	 {
        		public  void callBack(String response,int sessionId,int postSuccess)
        		{
        			
        			
        			
        			// A 200 reply other than "-1" counts as a match; each match starts a new
        			// session for the posts that follow.
        			if(response.equalsIgnoreCase("-1")==false&&postSuccess==200&&!isWantStop)
        			{
        				    session = (new Random()).nextInt();
       				        session = Math.abs(session);
       				        Log.i(IAUDIODNA, "session:"+ session );
						   // Automatic mode re-registers the new session with postInfo, then
						   // reports only entries not in the previous result; a reply without "{"
						   // reports nothing.
						   if(m_bManualMode == false)
						   {
							  
							    postInfo();

								ArrayList<String> strResultArray = new ArrayList<String>();
								ArrayList<String> srOutResultArray = new ArrayList<String>();
								ArrayList<String> strCompareArray = new ArrayList<String>();
								int nStart = response.indexOf("{");
								if(nStart != -1)
								{
									// split the response into its {...} entries; the part up to the md5 value is the comparison key
									while(nStart != -1)
									{
										// For "[{a},{b}]" the first entry ends at the "}," after
										// "{a}"; the last has no "}," so nPos is length-2, giving
										// "{b}" and dropping the closing "]".
										int nPos = response.indexOf("},", nStart);
										if(nPos == -1)
										{
											nPos = response.length() - 2;
										}
										strResultArray.add(response.substring(nStart, nPos+1));
										int nMd5Pos = response.indexOf("md5",nStart);										
										// The key runs from "{" to 39 characters past the start of
										// "md5", so entries differing only after that are treated
										// as the same.
										strCompareArray.add(response.substring(nStart, nMd5Pos + 39));
										nStart = response.indexOf("{", nPos);
									}

									// only report entries that were not in the previous result
									for(int i = 0; i < strCompareArray.size(); ++i)
									{
										int k;
										for(k= 0; k < m_arrPreResults.size(); ++k)
										{
											if(strCompareArray.get(i).equalsIgnoreCase(m_arrPreResults.get(k)))
											{
												System.out.println("the same result:"+strCompareArray.get(i));
												break;
											}
										}
										
										if(k == m_arrPreResults.size())
										{
											srOutResultArray.add(strResultArray.get(i));
										}
									}

									// When every entry was already reported, native code is told
									// status 1 for the session and nothing is passed on.
									if(srOutResultArray.size() == 0)
									{
										System.out.println("repeat");
										changeStatus(session,1);
										return;
									}
									
									// The previous set is replaced by all keys of this reply,
									// repeats included.
									m_arrPreResults.clear();
									for(int i = 0; i < strCompareArray.size(); ++i)
									{
										m_arrPreResults.add(strCompareArray.get(i));
									}
									
									
									// New entries "{a}" and "{b}" are joined as "[{a},{b}]";
									// status 0 is then set for the session.
									String strOutput = "[";
									for(int i = 0 ; i < srOutResultArray.size(); ++i)
									{
										strOutput += srOutResultArray.get(i);
										strOutput += ",";
									}
									strOutput = strOutput.substring(0, strOutput.length()-1);
									strOutput += "]";
									changeStatus(session,0);
									 mCallBack.OnResult(strOutput,1);
								}
						   }
						   else
						   {
							   // Manual mode reports the raw reply once per StartWork and ignores
							   // later matches.
							   resultNum++;
							   if(resultNum == 1)
							   {
								   resultNum++;
								   System.out.println("库返回结果：");
								   System.out.println(response);
								   mCallBack.OnResult(response,1);
							   }
						   }
        			}
        			else if(response.equalsIgnoreCase("-1")&&postSuccess==200&&!isWantStop)
        			{
        				System.out.println("库返回结果：");
         			    System.out.println(response);
   					    mCallBack.OnResult(response,0);	
   					
        			}
        			else
        			{
        					
        					// Failures share resultNum with manual results, so only the first of
        					// either is reported.
        					resultNum++;
							if(resultNum == 1&&!isWantStop)
							{
								resultNum++;
									 mCallBack.OnGetLastErr(response);
							}
        			}
        			
        		}
        	 };
        	 
        	Log.i(IAUDIODNA, "send session:"+ session );
        	 AsyncTask.post(_strSEUrl,param,session,callbackListener);
        
        	
         }
    }
    
    
  /**
   * Reads the stream to its end and decodes it with the platform default charset; on IOException
   * whatever was read so far is returned.
   */
  public String dealResponseResult(InputStream inputStream)
     {
         String resultData = null;
         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         byte[] data = new byte[1024];
         int len = 0;
         try {
             while ((len = inputStream.read(data)) != -1) {
                 byteArrayOutputStream.write(data, 0, len);
             }
         } catch (IOException e) {
             e.printStackTrace();
         }
         resultData = new String(byteArrayOutputStream.toByteArray());
         return resultData;
    }
    
     /**
      * Posts the bytes with a 3 s connect and 5 s read timeout and returns the body, read from the
      * error stream when the status is not 200.
      */
     public   String sendPostRequestByForm(String path,byte[] param,int dataLen) throws Exception
     {
        

       
    	  String result = null;

          URL url = new URL(path);
          HttpURLConnection conn = (HttpURLConnection)url.openConnection();
          // setFollowRedirects is static and applies to every HttpURLConnection in the process.
          HttpURLConnection.setFollowRedirects(true);
          conn.setRequestMethod("POST");
          conn.setConnectTimeout(3000);
          conn.setReadTimeout(5000);
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          conn.setRequestProperty("Content-Length", String.valueOf(dataLen));
          
          
          
          conn.connect();          
          
          OutputStream outStream = conn.getOutputStream();
          outStream.write(param);
          outStream.flush();
          outStream.close();

          
          postSuccess = conn.getResponseCode();
          
           System.out.println(postSuccess);
          
          if (postSuccess == 200)
          {
                   InputStream inStream= conn.getInputStream();
                 
                   result = dealResponseResult(inStream);


          }
          else
          {
        	      InputStream inStream= conn.getErrorStream();
        	  
                       result = dealResponseResult(inStream);
          }
          
          conn.disconnect();
          return result;
 }
     
     /**
      * Returns 0 with no active network or an unlisted type, 1 for Wi-Fi, 3 for UMTS, HSDPA and
      * EVDO 0/A, 2 for GPRS, EDGE and CDMA; other mobile subtypes stay 0.
      */
     private int getNetType()
     {
         int nType = 0;
         ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
         if (activeNetInfo != null)
         {
             int nConnType = activeNetInfo.getType();
             System.out.println("gettype:" + nConnType);
             if (nConnType == ConnectivityManager.TYPE_WIFI)
             {
                 nType =  1;
             }
             else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
             {
                 TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                 int subType = telephonyManager.getNetworkType();
                 if(TelephonyManager.NETWORK_TYPE_UMTS == subType
                         || TelephonyManager.NETWORK_TYPE_HSDPA == subType
                         ||TelephonyManager.NETWORK_TYPE_EVDO_0 == subType
                         ||TelephonyManager.NETWORK_TYPE_EVDO_A == subType)
                 {
                     nType =  3;
                 }
                 else if(TelephonyManager.NETWORK_TYPE_GPRS == subType
                       ||TelephonyManager.NETWORK_TYPE_EDGE == subType
                       ||TelephonyManager.NETWORK_TYPE_CDMA == subType)
                        {

                 nType =  2;
                     }

             }
         }
         return nType;
     }
     /**
      * Big-endian: 1 gives {0,0,0,1} and 0x01020304 gives {1,2,3,4}.
      */
     public static byte[] intToBytes( int value )   
     {   
         
         byte[] src = new byte[4];  
         for(int i=3;i>0;i--) 
         {  
             src[i] = (byte) value;  
             value>>>= 8;   
         }  
         src[0] = (byte) value; 
    	 
    	 return src;
     }
     

	/**
	 * Registers the current session with the collect URL, built the same way as the activation
	 * URL; the reply is only printed.
	 */
	public void postInfo()
	{
		
		
		 if(!isWantStop)
		 {
				int nIndex=_strSEUrl.indexOf("audiodnasearch");
				String strPostUrl= _strSEUrl.substring(0, nIndex).concat("audiodnasearch/collect/put");
			
				 AsyncTaskbinary AsyncTask = new AsyncTaskbinary();
				 
	        	 AsyncTaskbinary.CallbackListener callbackListener=  new AsyncTaskbinary.CallbackListener()
	        	 {
	        		public  void callBack(String response,int sessionId,int postSuccess)
	        		{
	        			 System.out.println("session"+sessionId+"result is "+response);
	        		}
	        	 };
	        	 
	        	  // 12 bytes device id, 4 bytes session, 4 bytes network type (big-endian)
	        	  byte [] param =new byte[20]; 
	        	  
	        	  String PhoneUUID = Installation.id(context);
		     	  String strMac = PhoneUUID.substring(PhoneUUID.length()-12, PhoneUUID.length());		
		     
		     	  for(int i=0;i<12;i++)
		     	  {
		     		  // Each character is cast to a byte, keeping its low 8 bits.
		     		  param[i] = (byte) strMac.charAt(i);
		     	  }
		     	  
		     	  byte[]byteSession = intToBytes(session);
		     	  for(int i=12;i<16;i++ )
		     	  {
		     		 param[i]  = byteSession[i-12];
		     	  }
			    	
		     	  int nNetType = getNetType();
		     	  byte[]byteNetType = intToBytes(nNetType);
		     	 for(int i=16;i<20;i++ )
		     	  {
		     		 param[i]  = byteNetType[i-16];
		     	  }
		     	System.out.println("mac"+strMac+"sessionid:"+session+"nettype:"+nNetType);
				 AsyncTask.post(strPostUrl,param,session,callbackListener);
		 }
		 
	}

    /**
     * Implemented in the native library loaded below; init returns -1 on failure.
     */
    native protected int init(int[] ndcpid,int[] nlcpid,int uid,int resample);
	native protected void Input(byte[] data,int nlength);
	native protected void stop();
	native protected void changeStatus(int session,int state);
	 /**
	  * Loads the native library that provides the methods above when the class is first used.
	  */
	 static 
	 {
	        try {
 	            System.loadLibrary("SuperQRCore");
	        }
	        catch(Exception e){
	           
	        };
	    }
	 private static final String IAUDIODNA = "IAudioDNA";
}
