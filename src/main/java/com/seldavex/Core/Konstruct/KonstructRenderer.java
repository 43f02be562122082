/*
 * Drives native rendering code from an Android GLSurfaceView on its GL thread. The constructor
 * stores the assets, display metrics, canvas size, country code and data directory. The first
 * onSurfaceCreated passes these to the native Initialize, then sets the DPI and may switch on safe
 * mode; later surface creations call Invalidate instead. onSurfaceChanged forwards the new size to
 * Resize, and each onDrawFrame calls Update, so native state is set up by the first surface
 * creation before any frame is drawn.
 */
package com.seldavex.Core.Konstruct;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KonstructRenderer implements GLSurfaceView.Renderer 
{
	protected AssetManager m_assetManager;
	protected DisplayMetrics m_displayMetrics;
	
	/**
	 * Set only after the first-time native setup, so a recreated surface leads to Invalidate
	 * rather than a second Initialize.
	 */
	protected boolean m_initialized = false;
	protected boolean m_surfaceRecreated = false;
	
	protected int m_canvasWidth;
	protected int m_canvasHeight;
	protected String m_countryCode;
	protected String m_internalDataDir;
	
	public KonstructRenderer(AssetManager assetManager, DisplayMetrics dispMetrics, int width, int height, String countryCode, String internalDataDir) 
	{
		m_assetManager = assetManager;		
		m_displayMetrics = dispMetrics;
		m_canvasWidth = width;
		m_canvasHeight = height;
		m_countryCode = countryCode;
		m_internalDataDir = internalDataDir;
	}


	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{			
		
		String RenderString = gl.glGetString(GL10.GL_RENDERER);
		String Extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		
		if(m_initialized == false)
		{
			// Uses the size given to the constructor; the size reported by onSurfaceChanged
			// reaches native code later through Resize.
			Initialize(m_assetManager, m_canvasWidth, m_canvasHeight, m_countryCode, m_internalDataDir);		
			SetDisplayDPI(m_displayMetrics.xdpi);
			
			Log.i("DPI", "" + m_displayMetrics.xdpi + " DPI\n");
			
			//check for retards
			String[] retards = {"samsung gt-i9000"};
			
			String devName = getDeviceName();
			Log.i("Device", "" + devName + "\n");
			
			// Substring match against the lowercased name from getDeviceName, so manufacturer
			// "samsung" with model "GT-I9000" gives "samsung gt-i9000" and enables safe mode; the
			// break stops at the first hit.
			for(int i=0;i<retards.length;i++)
				if(devName.indexOf(retards[i]) >= 0)
				{
					EnableSafeMode();
					break;
				}

			m_initialized = true;			
		}
		else
		{
			Log.i("Renderer", "Surface re-created.\n");		
			
			//do call to invalidate consts
			Invalidate();
			
			m_surfaceRecreated = true;
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.i("Renderer", "Surface changed.\n");		
		
		Resize(width, height);
	}

	public void onDrawFrame(GL10 gl) 
	{   
		if(m_surfaceRecreated == true)
		{
			m_surfaceRecreated = false;
		}
		
		
		Update();
		
		
	}
	
	public native void Initialize(AssetManager am, int canvasWidth, int canvasHeight, String countryCode, String internalDataDir);
	public native void Resize(int width, int height);
	public native void Update();
	
	//invalidation of graphics resources
	public native void Invalidate();
	
	public native void SetDisplayDPI(float DPI);
	public native void EnableSafeMode();
	
	
	public boolean IsInitialized()
	{
		return m_initialized;
	}
	
	/**
	 * Builds a lowercase device name and drops the manufacturer when the model already starts with
	 * it. That test is case-sensitive, so "Acme" with "Acme X1" gives "acme x1", while "acme" with
	 * "Acme X1" gives "acme acme x1".
	 */
	public String getDeviceName() 
	{
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) 
		  {
		    return model.toLowerCase();
		  } 
		  else 
		  {
		    return (manufacturer + " " + model).toLowerCase();
		  }
	}
}
