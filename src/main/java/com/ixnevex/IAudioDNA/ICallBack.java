/*
 * Receives recognition results, raw audio samples and error messages.
 */
package com.ixnevex.IAudioDNA;

public interface ICallBack 
{
	void OnResult(String strResult,int nFlag);
	void OnAudioStream(short[] data);
	void OnGetLastErr(String strError);
}
