/*
 * Carries caller-chosen settings into TextInputAPI initialization as public mutable fields, with
 * defaults set by the constructor.
 */
package com.melrizo.textinput;

import java.util.Vector;

/**
 * An object for passing the initialization parameters to the TextInputAPI implementation.
 *
 */
public class TextInputAPIInitParams
{
	public String mLanguagePacksPath;
	public String mUserModelPath;
	public Language mCurrent;  
	public Vector<Language> mInstalled;
	public Vector<Language> mActive;
	public Boolean mAllowSpaceMutation;
	public Boolean mAllowSmsAbbreviations;
	public Boolean mBlockOffensiveWords;
	
	/**
	 * mInstalled, mActive and mAllowSpaceMutation stay null; unboxing that Boolean before it is
	 * assigned throws NullPointerException.
	 */
	public TextInputAPIInitParams()
	{
		mLanguagePacksPath = "";
		mUserModelPath = "";
		mCurrent = Language.NONE;
		mAllowSmsAbbreviations = false;
		mBlockOffensiveWords = true;
	}
}
