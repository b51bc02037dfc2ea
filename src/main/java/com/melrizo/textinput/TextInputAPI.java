package com.melrizo.textinput;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TextInputAPI {
	static{
		// The libraries are loaded once, at class initialization. If any is missing,
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("blmc");
		System.loadLibrary("sentry");
		System.loadLibrary("prediction");
		System.loadLibrary("thai");
		System.loadLibrary("textinput");
	}
	
	/**
	 * ready and inProgress are read and written under the owning AvailableLanguage's monitor.
	 * While inProgress is set, a worker thread owns the state until it finishes.
	 */
	private class LoadState {
		public boolean ready;
		public boolean inProgress;

		LoadState(boolean r) {
			ready = r;
			inProgress = false;
		}
	}
	
	/**
	 * Result values for API methods which change API state.
	 */
	public enum Status {
		/** General purpose error */
		ERROR,
		
		/** Action was succesful */
		OK,
		
		/** Language is not supported */
		LANGUAGE_NOT_SUPPORTED,

		/** No more than 3 active languages are allowed at a time */
		TOO_MANY_ACTIVE_LANGUAGES,

		/** Tried to do operation on a language that has not been installed yet */
		LANGUAGE_NOT_INSTALLED,

		/** Tried to do operation on a language that has not been set as active */
		LANGUAGE_NOT_ACTIVE,
		
		/** Cannot remove the last installed language */
		CANNOT_REMOVE_LAST_LANGUAGE
	}
	
	/**
	 * Enumerated values for loading a model.
	 */
	public enum LoadMode
	{
		/**
		 * These int values are passed to the native loader and must stay in step with the native
		 * side.
		 */
		DEFAULT_VALUES(0), NO_MODEL(1), WITH_MODEL(2);
		private LoadMode(final int newValue) { value = newValue; }
	    public final int value;
	}
	
	/** Keyboard language statuses */
	public enum LanguageStatus
	{
		/** Language not installed */
		NONE, 
		
		/** Language installed but not active */
		DOWNLOADED, 
		
		/** Language is active but model not loaded */
		ACTIVE, 
		
		/** Language is active and model loaded */
		IN_MEMORY
	}
	
	/** Loading states of a swipe keyboard layout */
	public enum SwipeLayoutState {
		NOT_AVAILABLE, LOADING, AVAILABLE, ERROR
	}
	
	/** Enumerator with the possible specified parameters to the keyboard */
	public enum KeyboardLayer {
		REGULAR, NUMERIC, OTHER
	}
	
	/** Enum declaring the possible user actions during a keyboard state */ 
	public enum UserAction {
		/**
		 * value is what the native side receives. 2 is unused, so the numbers differ from the
		 * ordinals and must not be derived from ordinal().
		 */
		KEY_PRESS(0), WORD_SELECTION(1), MOVEMENT(3), BACKSPACE(4), FAST_BACKSPACE(5), SHIFT_PRESSED(6), CAPS_LOCK_PRESSED(7), SHIFT_RELEASED(8);
		private UserAction(final int newValue) { value = newValue; }
	    public final int value;
	}
	
	/** Enum declaring the possible states of the filed thrown to the API */
	public enum FieldType {
		NONE
	}
	
	public enum ShiftState {
		/**
		 * value is passed to the native side. NONE is 0, and REGULAR, the default field state, is
		 * 1.
		 */
		NONE(0), REGULAR(1), SHIFT(2), CAPS_LOCK(3), ALL_LOWER(4),  WORDS(5);
		private ShiftState(final int newValue) { value = newValue; }
	    public final int value;
	}
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
	
	/**
	 * A handle of 0 means no native model is loaded. busy is guarded by this object's monitor and
	 * marks a native user-model operation in progress.
	 */
	private class ModelHandle {
		private long handle = 0;
		private boolean busy = false;
		
		public ModelHandle(long h) { handle = h; }
		
		public long getHandle() { return handle; }
		public void setHandle(long h) { this.handle = h; }
		public boolean isLoaded() { return handle != 0; }
		
		public boolean isBusy() { return busy; }
		public void setBusy(boolean b) { this.busy = b; }
	}
	
	/**
	 * Flushes the user model and then ends the view on a background thread, so FlushUserModel
	 * returns at once.
	 */
	class UserModelFlushThread extends Thread {
		ModelHandle model;
		
		public UserModelFlushThread(ModelHandle m) { model = m; }
		
		public void run() {
			// The busy flag, guarded by the ModelHandle's own monitor, serializes flushes and
			// ClearUserModel calls on one model. The native calls run outside the monitor, so
			// other threads wait on the flag rather than on the lock.
			synchronized (model) {
				while (model.isBusy()) {
					try {
						model.wait();
					} catch (InterruptedException e) {}
				}
				model.setBusy(true);
			}
			
			flushUserModel(model.getHandle());
			onViewEnd(model.getHandle());
			
			synchronized (model) {
				model.setBusy(false);
				// notify wakes one waiter, which takes the flag and notifies the next waiter in
				// turn when it finishes.
				model.notify();
			}
		}
		
	}
	
	class SwipeLayoutThread extends Thread {
		AvailableLanguage language;
		SwipeBuilderListener listener;
		boolean primary;
		CoordPair[] coordinates;
		LoadState layoutState;
		
		public SwipeLayoutThread(AvailableLanguage al, CoordPair[] keybd, LoadState ls, boolean p, SwipeBuilderListener l) {
			language = al;
			listener = l;
			primary = p;
			coordinates = keybd;
			layoutState = ls;
		}
		
		public void run()  {
			StringBuilder error = new StringBuilder();
			// Taking and releasing the language's monitor makes this thread wait until loadLayout
			// has returned. loadLayout starts this thread while it still holds that monitor, so
			// its state changes are visible here.
			synchronized (language) {
			}
			boolean status = setKeyboardLayout(language.model.getHandle(), coordinates, primary, error);
			
			synchronized (language) {
				layoutState.ready = status;
				layoutState.inProgress = false;
			}
			// Called on the layout thread after the state has been updated, outside the monitor.
			// error holds any message the native builder appended.
			listener.swipeLoadFinished(language.mLanguage, primary, status, error.toString());
		}
	}
	
	class ValidationThread extends Thread {
		AvailableLanguage language;
		ValidationResultListener listener;
		
		public ValidationThread(AvailableLanguage al, ValidationResultListener l) {
			language = al;
			listener = l;			
		}
		
		/**
		 * Each line must hold exactly two tab-separated fields: a file name and a decimal
		 * checksum. Other lines and unparsable numbers are skipped. Example: "dict.bin\t12345"
		 * maps dict.bin to 12345. A repeated file name keeps its last value. The method returns
		 * null only when the file cannot be opened or read.
		 */
		private Map<String, Long> readChecksums(String path) {
			Map<String, Long> checksums = new HashMap<String, Long>();
			BufferedReader br;
			try {
				br =  new BufferedReader(new FileReader(path));			
				String s;
				while ((s = br.readLine()) != null) {
					String components[] = s.split("\t");
					
					if (components.length != 2) {
						continue;
					} 
					Long value;
					try {
						value = Long.valueOf(components[1]);
					} catch (NumberFormatException e) {
						continue;
					}
					
					checksums.put(components[0], value);
				}
				br.close();
			} catch (IOException e) {
				return null;
			}
			return checksums;
		}
		
		public void run() {				
			boolean status = verifyChecksums();			
			synchronized (language) {
				// This runs on the validation thread. The listener is called on that thread while
				// the language's monitor is held, so it must not wait for another thread that
				// needs this language.
				language.validationState.ready = status;
				language.validationState.inProgress = false;
				if (language.status != LanguageStatus.IN_MEMORY && activeLanguages.contains(language)) {
					language.status = LanguageStatus.ACTIVE;
				}
				listener.validationFinished(language.mLanguage, status);
			}
		}

		private boolean verifyChecksums() {
			
			// Example: the pack "<packs>" and language name "en" give "<packs>/en/checksums".
			String languagePackDir = languagePacksPath + '/' + language.mLanguage.name;
			String checksumFileName = languagePackDir + "/checksums";
			Map<String, Long> checksums = readChecksums(checksumFileName);
			if (checksums == null) {
				Log.e(LOG_TAG, "Failed to read checksum file " + checksumFileName);				
				return false;
			}
			// An empty map comes from an empty file or one with no valid line. It fails
			// validation, so a pack is never accepted without at least one file being checked.
			if (checksums.isEmpty()) {
				Log.e(LOG_TAG, "Checksum file is empty " + checksumFileName);
				return false;
			}
			
			// Only files listed in the checksum file are checked; other files in the pack
			// directory are ignored. The first unreadable or mismatching file fails the whole
			// pack.
			for (String file : checksums.keySet()) {
				String fileName = languagePackDir + '/' + file;
				long checksumValue;
				try {
					checksumValue = CRCUtil.checksumBufferedInputStream(fileName);					
				} catch (IOException e) {
					Log.e(LOG_TAG, "validateLanguagePack: Checksum calculation failed for " + fileName);
					return false;
				}
				// checksums.get(file) is never null here, because file comes from the same map's
				// key set. The Long is unboxed for the comparison.
				if (checksumValue != checksums.get(file)) {
					 Log.e(LOG_TAG, "Checksum comparison failed for " + file + ": found " + checksumValue + ", expected " + checksums.get(file));
					 return false;
				}				
			}
			Log.v(LOG_TAG, "validateLanguagePack - Language pack validated for " + language.mLanguage.name);
			return true;
		}
	}
	
	static private final String LOG_TAG = "TextInputAPI";
	
	/** 
	 * Callback interface. Application must implement this interface to receive notifications from the {@link TextInputAPI} 
	 * after invoking {@link TextInputAPI#validateLanguagePack(Language, ValidationResultListener)}
	 */
	public interface ValidationResultListener {
		/**
		 * Method called by the {@link TextInputAPI} instance after finishing to validate a language pack.
		 * 
		 * @param language Language corresponding to the language pack which has been validated
		 * @param status {@code true} if validation succeeded, {@code false} if it failed or an error occurred
		 */
		public void validationFinished(Language language, boolean status);
	}
	
	/** 
	 * Callback interface. Application must implement this interface to receive notifications from the {@link TextInputAPI} 
	 * after invoking {@link #SetKeyboardLayout(CoordPair[], boolean, com.melrizo.textinput.TextInputAPI.SwipeBuilderListener)}
	 */
	public interface SwipeBuilderListener {
		public void swipeLoadFinished(Language lang, boolean primary, boolean success, String errorMsg);
	}
	
	/** Class representing a single language */
	public class AvailableLanguage
	{
		/** The language corresponding to this language pack */
		public final Language mLanguage;
		
		private LanguageStatus status;
		private LoadMode loadMode;		
		private ModelHandle model;
		private LoadState validationState;
		private LoadState primaryLayoutState;
		private LoadState secondaryLayoutState;
		private boolean hasPredictions;
		private Vector<String> triggerWords;
		private boolean triggerWordsDirty;
		
		public AvailableLanguage(Language language, boolean withModel)
		{
			mLanguage = language;
			status = LanguageStatus.NONE;
			// withModel decides whether later loads use the pack model. DEFAULT_VALUES is used
			// only through loadModelWithDefaults.
			loadMode = withModel ? LoadMode.WITH_MODEL : LoadMode.NO_MODEL;
			model = new ModelHandle(0);
			validationState = new LoadState(false);
			primaryLayoutState = new LoadState(false);
			secondaryLayoutState = new LoadState(false);
			hasPredictions = false;
			triggerWords = new Vector<String>();
			triggerWordsDirty = false;
		}
		
		/**
		 * 
		 * @return Language represented by this object
		 */
		public Language getLanguage() { return mLanguage; }
		
		/**
		 * Sets the state of the object - should not be used lightly
		 * 
		 * @param newStatus State to set
		 */
		public void setLanguageStatus(LanguageStatus newStatus) { status = newStatus; }
		
		/**
		 * Gets the current state of the Language object
		 * 
		 * @return Current state
		 */
		public LanguageStatus getLanguageStatus() { return status; }
		
		/**
		 * Indicates whether the current language pack has a predictions model
		 * @return {@code true} if it has a model, {@code false} if it does not 
		 */
		public boolean hasPredictions() { return hasPredictions; }
		
		/**
		 * Loads the model for the language, using default values and not language pack model
		 * @return Result of the loading operation
		 */ 
		boolean loadModelWithDefaults() { return loadModelFor(true); }
		
		/**
		 * Loads the language's model, using any information available in the language pack
		 * @return Result of the loading operation
		 */
		boolean loadModel() { return loadModelFor(false); }
		
		/**
		 * Only ACTIVE or DOWNLOADED languages can load; NONE fails. An IN_MEMORY language returns
		 * true without reloading, so the ignorePack choice only matters for the first load.
		 */
		synchronized boolean loadModelFor(boolean ignorePack)
		{
			if (status == LanguageStatus.IN_MEMORY)
				return true;
			
			if (status != LanguageStatus.ACTIVE && status != LanguageStatus.DOWNLOADED)
				return false;
			
			LoadMode modeToUse = ignorePack ? LoadMode.DEFAULT_VALUES : loadMode; 
			
			// A new ModelHandle object replaces the previous one, so threads that captured the old
			// object synchronize on it and not on this one. Example: ignorePack=true always sends
			// DEFAULT_VALUES (0), whatever loadMode the language was created with.
			model = new ModelHandle(loadPredictionAPI(languagePacksPath, userModelPath, mLanguage.value, modeToUse.value));
			
			if (model.isLoaded()) {
				status = LanguageStatus.IN_MEMORY;												
				hasPredictions = hasModel(model.getHandle());
				// Forced because the new native model holds none of the stored trigger words, even
				// when the dirty flag is clear.
				refreshTriggerWords(true);
			} else {
				Log.e(LOG_TAG, "Unable to load model : " + mLanguage.name);
			}
			return model.isLoaded();
		}
		
		synchronized void unloadModel()
		{
			if (model.isLoaded()) {
				unloadPredictionAPI(model.getHandle());				
				// The handle is cleared on the same object rather than replaced, so every holder
				// of this ModelHandle sees isLoaded() turn false.
				model.setHandle(0);
				status = LanguageStatus.ACTIVE;
				// model changed -> invalidate layouts
				primaryLayoutState.ready = false;
				primaryLayoutState.inProgress = false;
				secondaryLayoutState.ready = false;
				secondaryLayoutState.inProgress = false;
				hasPredictions = false;
			}
		}
		
		synchronized boolean isValidated() { return validationState.ready; }
		
		synchronized void resetValidation() {
			validationState.ready = false;
			validationState.inProgress = false;
		}
		
		/**
		 * A second request while validation is running, or after it has succeeded, is dropped and
		 * its listener is never called. resetValidation allows a new run.
		 */
		synchronized void startValidation(ValidationResultListener listener) {
			if (validationState.ready || validationState.inProgress) {
				return;
			}
			validationState.ready = false;
			validationState.inProgress = true;
			new ValidationThread(this, listener).start();
		}
		
		synchronized SwipeLayoutState getLayoutState(boolean primary) {
			
			LoadState layoutState = primary ? primaryLayoutState : secondaryLayoutState;
			// inProgress takes precedence over ready, so a rebuild in progress reports LOADING.
			return layoutState.inProgress ? SwipeLayoutState.LOADING : 
												layoutState.ready ? SwipeLayoutState.AVAILABLE : 
																	SwipeLayoutState.NOT_AVAILABLE;
		}
		
		synchronized boolean hasLayout(boolean primary) {
			LoadState layoutState = primary ? primaryLayoutState : secondaryLayoutState;
			return layoutState.ready;
		}
		
		/**
		 * Requests made while a layout is ready or being built are dropped without a callback.
		 * When no prediction model exists, the listener is called at once on this thread while the
		 * language's monitor is held. Otherwise it is called later on the layout thread.
		 */
		synchronized void loadLayout(CoordPair[] points, boolean primary, SwipeBuilderListener listener) {
			LoadState layoutState = primary ? primaryLayoutState : secondaryLayoutState;
			if (layoutState.ready || layoutState.inProgress) {
				return;
			}
			if (!hasPredictions) {
				listener.swipeLoadFinished(mLanguage, primary, false, "No model available");
				return;
			}
			
			layoutState.ready = false;
			layoutState.inProgress = true;
			new SwipeLayoutThread(this, points, layoutState, primary, listener).start();				
		}
		
		void clearTriggerWords() {
			triggerWords.removeAllElements();
			triggerWordsDirty = true;
		}
		
		/**
		 * A null array throws NullPointerException from Arrays.asList. Duplicate words are kept in
		 * the stored list.
		 */
		void addTriggerWordList(String words[]) {
			triggerWords.addAll(Arrays.asList(words));
			triggerWordsDirty = true;
		}
		
		void applyTriggerWords() {
			refreshTriggerWords(false);
		}
		
		/**
		 * Pushes the stored list to the native model by resetting it and adding every word again.
		 * Without forceUpdate it does nothing unless the list has changed since the last push. An
		 * empty list only resets.
		 */
		void refreshTriggerWords(boolean forceUpdate) {
			
			if (status != LanguageStatus.IN_MEMORY || !model.isLoaded()) {
				// not loaded yet; trigger words are applied when the model loads
				return;
			}
			
			if (!forceUpdate && !triggerWordsDirty) {
				Log.i(LOG_TAG, "Skipping updateTriggerWords");
				return;
			}
			Log.i(LOG_TAG, "Adding trigger words and unsetting dirty bit");
			resetTriggerWords(model.getHandle());
			if (!triggerWords.isEmpty()) {
				addTriggerWords(model.getHandle(), triggerWords.toArray(new String[0]));
			}
			triggerWordsDirty = false;
		}
		
		/**
		 * Once the status is IN_MEMORY the loaded model is returned without reloading. A model
		 * loaded with defaults before validation finished therefore stays in use until unloadModel
		 * is called. Otherwise the pack model is loaded only if the pack is validated, and default
		 * values are used if not. The stored field parameters are then pushed to the new model. On
		 * failure the returned handle is 0.
		 */
		ModelHandle getModel() {
			if (getLanguageStatus() == LanguageStatus.IN_MEMORY) {
				return model;
			}
			
			if (isValidated()) {
				Log.d(LOG_TAG, "getModel: trying to load language " + getLanguage());
				loadModel();
				setModelState(model);
			} else {
				Log.d(LOG_TAG, "getModel: language pack not validated " + getLanguage() + " will use default values");
				loadModelWithDefaults();
				setModelState(model);
			}
			
			return model; 
		}
	}
	
	private String languagePacksPath;
	private String userModelPath;
	
	private Vector<AvailableLanguage> installedLanguages;
	private Vector<AvailableLanguage> activeLanguages;	
	private AvailableLanguage currentLanguage;
	
	// field parameters:
	private ShiftState shiftState = ShiftState.REGULAR;
	private boolean informalMode = false;
	private boolean blockSwearWords = false;
	private boolean allowSpaceMutation = true;
	private boolean autoSpacing = true;
	private boolean autoPunctuation = true;
	private boolean nextWordPrediction = true;
	private boolean autoCorrect = true;
	private boolean autoCompleteOff = true;
	private boolean asIsMode = false;
	private boolean autoCapitalization = true;
	private boolean nonAggressiveComplete = true;
	private FieldType fieldType = FieldType.NONE;
	private KeyboardLayer keyboardLayer = KeyboardLayer.REGULAR;
		
	/**
	 * Default constructor
	 */
	public TextInputAPI(){		
		Log.d(LOG_TAG, "current language is null");
		currentLanguage = null;
		languagePacksPath = null;
		userModelPath = null;
		installedLanguages = new Vector<AvailableLanguage>();
		activeLanguages = new Vector<AvailableLanguage>();
	}
	
	//********************* PUBLIC API  *********************************/
	
	//general
	
	static public String getLanguagePackFormat() {
		return "pkg.10";
	}
	
	/**
	 * This function must be called before using the API.
	 * 
	 * @return  {@code false} if there were problems in initializing the API,<p>
	 * 			{@code true} if the init succeded.
	 */
	public boolean init(Context context, TextInputAPIInitParams initParams) {
		if (initParams == null)
			return false;
		
		boolean initState = true;
		
		// An empty user model path defaults to a "um/" folder under the language pack path. The
		// folder name is appended without a separator, so the pack path must end with one.
		// Example: "<packs>/" gives "<packs>/um/". A null mUserModelPath throws
		// NullPointerException here.
		if (initParams.mUserModelPath.isEmpty()) {
			initParams.mUserModelPath = initParams.mLanguagePacksPath + "um/";
		}
		
		languagePacksPath = initParams.mLanguagePacksPath;
		userModelPath = initParams.mUserModelPath;
		// The mkdirs result is ignored; a directory that already exists is fine.
		new File(userModelPath).mkdirs();
			
		// Every installed language starts as DOWNLOADED, uses the pack model mode and begins
		// validation on its own thread. init does not wait for that validation.
		for (Language language : initParams.mInstalled) {
			AvailableLanguage availableLanguage = new AvailableLanguage(language, true);  //assume that all installed languages are used immediately => load model
			availableLanguage.setLanguageStatus(LanguageStatus.DOWNLOADED);
			installedLanguages.add(availableLanguage);			
			availableLanguage.startValidation(new ValidationResultListener() {
				
				@Override
				public void validationFinished(Language language, boolean status) {
					Log.i(LOG_TAG, "Finished validation of " + language + ", status=" + status);
				}
			});
		}
		
		boolean found = false;
		for (Language language : initParams.mActive) {
			// Because && short-circuits, once one enable fails the remaining languages are not
			// enabled at all, and init returns false.
			initState = initState && enableLanguage(language) == Status.OK;
			// The current language is matched by reference against the active list.
			found = found || initParams.mCurrent == language;
		}
		if (found) {
			enableLanguage(initParams.mCurrent);
			for (AvailableLanguage al : activeLanguages) {
				if (al.mLanguage == initParams.mCurrent) {
					currentLanguage = al;
				}
			}
		} else {
			Log.e(LOG_TAG, "Current language is not active : " + initParams.mCurrent + " active : " 
					+ initParams.mActive.toString() + " (" + initParams.mActive.size() + ")");
			initState = false;
		}
		// These setters go through getCurrentModel, so they load the current language's model
		// here. Validation may still be running, so that model may be loaded with default values.
		SetInformalMode(initParams.mAllowSmsAbbreviations);
		BlockOffensiveWords(initParams.mBlockOffensiveWords);
		
		return initState;
	}
	
	private static final native long loadPredictionAPI(String langPackPath, String userModelPath, int language, int mode);
    private static final native void unloadPredictionAPI(long handle);        
    private static final native void flushUserModel(long handle);
    private static final native void clearUserModel(long handle);
    
    private static final native boolean addTriggerWords(long handle, String words[]);
    private static final native boolean clearMarketingModel(long handle);
    private static final native boolean existsMarketingModelFile(String marketingModelDir, int language);
    private static final native boolean removeMarketingModelFile(String marketingModelDir, int language);
    private static final native boolean resetTriggerWords(long handle);
    private static final native boolean setKeyboardLayout(long handle, CoordPair[] keybd, boolean lastPrimary, StringBuilder error);
    
    public void onViewStart(String text, boolean topOfDocument) {
    	ModelHandle model = getCurrentModel();
    	// The native result is discarded. Without a model the call is skipped, apart from a log
    	// line.
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    	
    	onViewStart(model.getHandle(), text, topOfDocument);
    }

    public void onViewEnd() {
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}
    	onViewEnd(model.getHandle());
    }

    private static final native boolean onViewStart(long handle, String text, boolean topOfDocument);
    private static final native boolean onViewEnd(long handle);
    
    public void saveText(String text) {
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
    	saveText(model.getHandle(), text);
    }
    
    private static final native boolean saveText(long handle, String text);
    
    /**
     * Removes all trigger words for the selected language. 
     * @param lang Language for which to remove trigger words
     * @return Status of the operation
     */
    public boolean resetTriggerWords(Language lang) {
    	// Only active languages are matched. The cleared list is applied now only for the current
    	// language. For any other language it is stored and reaches that language's model when the
    	// model is loaded.
    	for (AvailableLanguage language : activeLanguages) {
    		if (language.mLanguage != lang) 
    			continue;
    		
    		language.clearTriggerWords();
    		if (language == currentLanguage) 
    			language.applyTriggerWords();    			
    		return true;
    	}
    	Log.d(LOG_TAG, "Language not found");
    	return false;    	
    }

    /**
     * Marks a set of words as trigger words for the selected language. 
     * @param lang Language for which to add trigger words. This language must be active. 
     * @param words The set of words to be added as trigger words. The words need to be  in lowercase and without spaces before and after the word 
     * @return Status of the operation
     */
    public boolean addTriggerWords(Language lang, String[] words) {
    	for (AvailableLanguage language : activeLanguages) {
    		if (language.mLanguage != lang) 
    			continue; 			
    		
    		language.addTriggerWordList(words);
    		if (language == currentLanguage) 
    			language.applyTriggerWords();    			
    		return true;
    	}
    	Log.d(LOG_TAG, "Language not found");
    	return false;
    }
    
    /**
     * Marks a set of words as trigger words for the selected language.
     * 
     * This function has the same effect as first calling {@link #resetTriggerWords(Language)},
     * followed by {@link #addTriggerWords(Language, String[])}. 
     * @param lang The language for which to set trigger words. This language must be active.
     * @param words The set of words to be set as trigger words. The words need to be  in lowercase and without spaces before and after the word
     * @return Status of the operation
     */
    public boolean setTriggerWords(Language lang, String[] words) {
    	// Because && short-circuits, the add step is skipped when the reset finds no active
    	// language. Both steps return true for any active language, even when its model is not
    	// loaded.
    	return resetTriggerWords(lang) && addTriggerWords(lang, words);
    }
    
  
    private boolean clearMarketingModelFor(ModelHandle model) {
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return false;
    	}    			
    	return clearMarketingModel(model.getHandle());
    }
    
    /**
     * Empties a language's marketing model
     * @param lang Language for which to empty the marketing model. If language pack previously loaded by the API, 
     * 			the marketing model of the language is flushed. Otherwise, the file storing the marketing model
     * 			is removed.   
     * @return If the language corresponding to {@code lang} is loaded, this method returns {@code true} if the model empties succesfully
     * 		   and {@code false} otherwise. A return value of {@code false} can mean that the language model is not loaded or that an error occured.
     * 			If the language corresponding to {@code lang} is not loaded but there is a valid marketing model file, this method returns {@code true}
     * 			if the file is removed succesfully and {@code false} otherwise. A return value of {@code false} can mean that an error occured, 
     * 			or that no marketing model file exists for {@code lang}. 
     */
    public boolean clearMarketingModel(Language lang) {
    	// A language that is active but not in memory, or not active at all, has its marketing
    	// model file removed instead of having a loaded model cleared.
    	for (AvailableLanguage language : activeLanguages) {
    		if (language.mLanguage != lang) 
    			continue; 			
    		if (language.getLanguageStatus() != LanguageStatus.IN_MEMORY) {
    			return removeMarketingModelFile(userModelPath, lang.value);    			
    		} else {
    			return clearMarketingModelFor(language.getModel());    			    			
    		}
    	}
    	return removeMarketingModelFile(userModelPath, lang.value);
    }
    
    /** 
     * Empties the marketing model for the current language
     * @return  For more information, see {@link #clearMarketingModel(Language)}
     */
    public boolean clearMarketingModel() {
    	return clearMarketingModelFor(getCurrentModel());
    }

    /**
     * Checks a language's marketing model
     * @param lang Language for which to check the marketing model. If the language model is loaded in memory, 
     * 			the loaded marketing model is queried. Otherwise, the marketing model file of the language
     * 			is checked.   
     * @return Result of the check
     */
    public boolean isEmptyMarketingModel(Language lang) {
    	for (AvailableLanguage language : activeLanguages) {
    		if (language.mLanguage != lang) 
    			continue; 			
    		if (language.getLanguageStatus() != LanguageStatus.IN_MEMORY) {
    			return !existsMarketingModelFile(userModelPath, lang.value);    			
    		} else {
    			return isEmptyMarketingModelFor(language.getModel());    			    			
    		}
    	}
    	return !existsMarketingModelFile(userModelPath, lang.value);
    }
    
    /**
     * @return see {@link #isEmptyMarketingModel(Language)}
     */
    public boolean isEmptyMarketingModel() {
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return false;
    	}    	
    	return isEmptyMarketingModel(model.getHandle());
    }
    
    private boolean isEmptyMarketingModelFor(ModelHandle model) {
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return false;
    	}    	
    	return isEmptyMarketingModel(model.getHandle());
    }
    
    private static final native boolean isEmptyMarketingModel(long handle);
    private static final native boolean reduceMarketingModel(long handle, String date);
    
    public boolean reduceMarketingModel(ModelHandle model, Date date) {
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return false;
    	}    	
    	// The date is formatted in the device's default time zone using the shared pattern.
    	return reduceMarketingModel(model.getHandle(), dateFormat.format(date));
    }
    
    
    
    /**
     * Removes from a language's marketing model all the suggestions from selected words that were made before 
     * {@code date}
     * 
     * @param lang Language whose marketing model to reduce. If {@code lang} is not an active language, then
     * 	this method will do nothing and return {@code false}.
     * @param date Date to be used for reducing the model. All suggestions from selected words that were made before
     * 				  this date are removed. The date is passed to the model formatted as "yyyy-MM-dd HH:mm:ss.SSS".
     * @return {@code true} if the reduce operation was successful, 
     * 		   {@code false} if the language is not active, its model could not be loaded or an error occurred during reducing.
     */
    public boolean reduceMarketingModel(Language lang, Date date) {    	
    	for (AvailableLanguage language : activeLanguages) {
    		if (language.mLanguage != lang) 
    			continue; 			
    		// getModel may load the language's model first, so this can succeed for an active
    		// language that was not in memory.
    		return reduceMarketingModel(language.getModel(), date);    			    			
    	}    	
    	return false;
    }
    
    /**
     * Removes from current language marketing model all the suggestions from selected words that were made before 
     * {@code date}
     * 
     * @param date Date to be used for reducing the model. All suggestions from selected words that were made before
     * 				  this date are removed. The date is passed to the model formatted as "yyyy-MM-dd HH:mm:ss.SSS".
     * @return {@code true} if the reduce operation was successful, 
     * 		   {@code false} if there is no loaded model or an error occurred during reducing.
     */
    public boolean reduceMarketingModel(Date date) {    	
    	return reduceMarketingModel(getCurrentModel(), date);
    }
    
    /**
     * Sets the type of data that is entered in the text field.
     * @param fieldType Type of data that is expected to be entered in the field
     */
    public void setFieldType(FieldType fieldType) {

    	this.fieldType = fieldType;
    }
    
    private boolean hasInstalledLanguage(Language language) {
        for (AvailableLanguage l : installedLanguages) {
			if (l.mLanguage == language) {
				return true;
			}
        }
        return false;
    }
    
    /**
     * Indicates whether the language pack for {@code language} has been validated by the API
     * @param language Language for which to check validation. This language must be active.
     * @return {@code true} if validation has been performed and succeeded {@code false} otherwise
     * 
     * @note Validation status is not loaded across sessions. This means that it may be necessary on start-up to
     * 		verify validation of all active language packs.
     */
    public boolean isLanguageValidated(Language language) {
    	for (AvailableLanguage al : activeLanguages) {
    		if (al.mLanguage == language) {
    			return al.isValidated();
    		}
    	}
    	// could not find language?
    	Log.e(LOG_TAG, "Language not active " + language.name);
    	return false;
    }
    
    /** 
     * Start a request to the API to validate a language pack
     * @param language Language for which to validate the language pack. The language must be installed.
     * @param listener Interface to notify once the validation process finishes 
     */
    public void validateLanguagePack(Language language, ValidationResultListener listener) {
    	for (AvailableLanguage al : installedLanguages) {
    		if (al.mLanguage == language) {
    			al.startValidation(listener);
    			return;
    		}
    	}
    	Log.e(LOG_TAG, "Language not installed " + language.name);
    }
    
    public void invalidateLanguagePack(Language language) {
    	for (AvailableLanguage al : installedLanguages) {
    		if (al.mLanguage == language) {
    			al.resetValidation();
    			return;
    		}
    	}
    	Log.e(LOG_TAG, "Language not installed " + language.name);
    }
    
    /**
     * Adds the language pack for a language to the set of installed languages of the API
     * @param language Language to be installed
     * @param preload {@code true} to load the language pack's prediction model with the language,
     *        {@code false} to load the language without it.
     * @return OK, or error
     * 
     * @note A language pack is not validated by this function.
     */
    public Status addLanguage(Language language, boolean preload)
    {
    	// Adding a language twice is not an error. New entries start with status NONE and no
    	// validation started, unlike the entries created by init.
    	if (hasInstalledLanguage(language)) {	// already added
    		return Status.OK;
    	}
    	
        Log.d(LOG_TAG, "Language not installed " + language);
        installedLanguages.add(new AvailableLanguage(language, preload));
        return Status.OK;
    }
    
    /** 
     * Puts an installed language to the set of active languages.
     * 
     * A maximum of 3 languages can be active at any one time.
     * 
     * @param language Language to activate. The language must be installed.
     * @return Operation result
     * 
     * @note It is possible to query the loading state of a language pack using {@link #getLanguageStatusfromActiveLanguagesVector(Language)}
     */
    public Status enableLanguage(Language language) 
    {
    	AvailableLanguage al = null;
    	for (AvailableLanguage tmp : activeLanguages) {
        	if (tmp.mLanguage == language) {	// already active
        		al = tmp;
        		if (currentLanguage == null) {	// set current language if not already set
            	    Log.d(LOG_TAG, "enableLanguage: set current language to " + language);
        			currentLanguage = tmp;        			
        		}
        		return Status.OK;
        	}
    	}
    	   	
    	// check active language limit
    	if (activeLanguages.size() >= 3) {
    		Log.e(LOG_TAG, "Too many active languages: ");
    		for (AvailableLanguage tmp : activeLanguages) {
    			Log.e(LOG_TAG, "  " + tmp.getLanguage());
    		}
    		Log.e(LOG_TAG, "Failed to add " + language);
    		return Status.TOO_MANY_ACTIVE_LANGUAGES;
    	}
    	
        // check if language is installed
        if (!hasInstalledLanguage(language))
        {
            Log.d(LOG_TAG, "Language not installed " + language);
            return Status.LANGUAGE_NOT_INSTALLED;
        }
        
        // get the AvailableLanguage from installedLanguages list
        for (AvailableLanguage tmp : installedLanguages)
		{
			if (tmp.mLanguage == language) {				
				al = tmp;	
				break;
			}			
		}
        if (al == null) {
            Log.d(LOG_TAG, "Language not installed " + language);
            return Status.LANGUAGE_NOT_INSTALLED;
        }
        // The status becomes ACTIVE without loading a model; the model is loaded on first use
        // through getModel.
        al.setLanguageStatus(LanguageStatus.ACTIVE);	

        // activate the language
        activeLanguages.add(al);
        if (currentLanguage == null) {	// set current language if not already set
    	    Log.d(LOG_TAG, "enableLanguage: set current language to " + language);
  			currentLanguage = al;        			
  		}
        return Status.OK;
    }
    
    /** 
     * Removes an active language from the set of available languages
     * @param language Language to remove. The language must be active.
     * @return Operation result.
     */
    public Status disableLanguage(Language language) {
    	// A single active language cannot be removed. With no active language, the loop finds
    	// nothing and the method returns LANGUAGE_NOT_ACTIVE.
    	if (activeLanguages.size() == 1) {
    		Log.d(LOG_TAG, "Cannot remove last language " + language);
    		return Status.CANNOT_REMOVE_LAST_LANGUAGE;
    	}
        for (AvailableLanguage al : activeLanguages) {
        	if (al.mLanguage != language) {
        		continue;
        	}
        	
        	// do the actual removal
        	activeLanguages.remove(al);
        	if (currentLanguage != null && currentLanguage.mLanguage == language) { 
        		// removing current language, make another one current
        		currentLanguage = activeLanguages.elementAt(0);
        		Log.d(LOG_TAG, "disableLanguage: resetting active language to " + currentLanguage);
        	}
        	// The model is unloaded and validation is reset, so a re-enabled language needs a new
        	// validation before its pack model is used.
        	al.unloadModel();
        	al.setLanguageStatus(LanguageStatus.DOWNLOADED);
        	al.resetValidation();
        	return Status.OK;
        }
        Log.d(LOG_TAG, "Language not active " + language);
    	return Status.LANGUAGE_NOT_ACTIVE;
    }
    
    /**
     * Languages that are installed but not active report NONE.
     */
    public LanguageStatus getLanguageStatusfromActiveLanguagesVector(Language language) {
    	for (AvailableLanguage activeLanguage : activeLanguages) {
			if (activeLanguage.mLanguage == language) {
				return activeLanguage.getLanguageStatus();
			}
        }
        return LanguageStatus.NONE;
    }
    
	public boolean makeSureModelIsLoadedAndHasPredictions(Language language) {
    	for (AvailableLanguage activeLanguage : activeLanguages) {
			if (activeLanguage.mLanguage == language) {
				if (activeLanguage.getLanguageStatus()!= LanguageStatus.IN_MEMORY) {
					// Unlike getModel, this loads with the pack's data whether or not the pack has
					// been validated.
					activeLanguage.loadModel();
					setModelState(activeLanguage.model);
				}
				// If loading fails, hasPredictions stays false, so false covers both a missing
				// model and a model without predictions.
				return activeLanguage.hasPredictions();
			}
        }
        return false;
	}

    /** 
     * @param language
     *            Language to remove from the installed languages. The language
     *            must be installed and cannot be the last installed language
     * @return Operation result.
     */
    public Status removeLanguage(Language language) {
    	
    	if (installedLanguages.size() == 1) {
    		Log.d(LOG_TAG, "Cannot remove last language " + language);
    		return Status.CANNOT_REMOVE_LAST_LANGUAGE;
    	}
    	// Disabling first takes the language out of the active list and moves the current language
    	// elsewhere.
    	disableLanguage(language);
    	for (AvailableLanguage al : installedLanguages) {
        	if (al.mLanguage != language) {
        		continue;
        	}
        	
        	al.unloadModel();
        	// As in disableLanguage, returning right after the removal keeps the iterator from
        	// running over the changed vector.
        	installedLanguages.remove(al);
        	return Status.OK;
        }
        Log.d(LOG_TAG, "Language not installed " + language);
    	return Status.LANGUAGE_NOT_INSTALLED;
    }
    
    /** 
     * Gets the current language.
     * @return Language object representing the current language. If no current language exists, this 
     * 		is {@link Language#NONE}
     */
    public Language getCurrentLanguage() {
        return currentLanguage == null ? Language.NONE : currentLanguage.getLanguage();
    }
    
    /**
     * Returns the currently active languages
     * @return Vector of active languages that the API is managing
     */
    public Vector<AvailableLanguage> getActiveLanguages()
    {
    	// Returns the internal vector itself, so changes made by the caller change the API's
    	// state.
    	return activeLanguages;
    }
    
    /**
     * Returns the installed languages supported by the API
     * @return Vector of installed languages that the API is managing
     */
    public Vector<AvailableLanguage> getInstalledLanguages()
    {
    	// Returns the internal vector itself, as getActiveLanguages does.
    	return installedLanguages;
    }
    
    private ModelHandle getCurrentModel() {
    	if (currentLanguage == null) {
    		Log.d(LOG_TAG, "getModel: No currentLanguage");
    		// A fresh zero handle lets callers rely on isLoaded() alone instead of checking for
    		// null.
    		return new ModelHandle(0);
    	}
    	
    	// getModel loads the model on first use, so every public call that goes through here can
    	// trigger a native load on the calling thread.
    	return currentLanguage.getModel(); 
    }

    //swipe
    
    /**
	 * Defines the maximum number of different swipe candidates to be returned for each swiped keyboard request. 
	 * 
	 * @param numCandidates Desired number of candidates. 0 disables swiping
	 */
	public boolean SetNumSwipeCandidates(int numCandidates) {
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return false;
    	}
    	return setNumSwipeCandidates(model.getHandle(), numCandidates);
    }
	
	private static final native boolean setNumSwipeCandidates(long handle, int numCandidates);
	
	/**
	 * Calculates the keyboard lattice for the specified alphabet keyboard coordinates.
	 * 
	 * The calculation is asynchronous and runs on a separate thread. When the calculation 
	 * completes or there is an error, {@link SwipeBuilderListener#swipeLoadFinished(Language, boolean, boolean, String)}
	 * is called.
	 * 
	 * @param points Alphabet keyboard coordinates including all keys
	 * @param primary Indicates the purpose of the algorithm. Primary is the common swipe-gesture,
	 * 		secondary is for mixed swipe-tap (tab-swipe).
	 */
	public void SetKeyboardLayout(final CoordPair points[], final boolean primary, final SwipeBuilderListener listener) {
		// A loaded model implies that currentLanguage is set, because getCurrentModel returns an
		// unloaded handle when it is null. The failure callback is made at once on this thread
		// with Language.NONE.
		if (!getCurrentModel().isLoaded()) {
			Log.d(LOG_TAG, "No model");
			listener.swipeLoadFinished(Language.NONE, primary, false, "No current language");
			return;
		}
		currentLanguage.loadLayout(points, primary, listener);
	}
	
	public SwipeLayoutState getSwipeState(boolean primary) {
		if (currentLanguage == null) {
			Log.d(LOG_TAG, "No current language");
			return SwipeLayoutState.ERROR;
		}
			
		return currentLanguage.getLayoutState(primary);
	}
	
	public boolean HasKeyboardLayout(boolean primary) {
		if (currentLanguage == null) {
			Log.d(LOG_TAG, "No current language");
			return false;
		}
			
		return currentLanguage.hasLayout(primary);
	}
	
	private static final native Completions getNextKeyboardStateBySwipe(long handle, String context, CoordPair path[], boolean lastPrimary);
	/**
	 * Method for user swipes on keyboard. Similar to {@link #NextKeyboardState(String, UserAction, String)} but returns swipe-gesture typing candidates.
	 * 
	 * @param context Context string.
	 * @param points Points of user swipe
	 * 
	 * @return Instance of {@link Completions} with list of suggested words.
	 */
	public Completions Swipe(String context, CoordPair[] points, boolean lastPrimary) {
		
		Log.d(LOG_TAG, "Swipe(" + context + ",points)");
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return new Completions();
    	}
    	Completions completions = getNextKeyboardStateBySwipe(model.getHandle(), context, points, lastPrimary);
    	
    	if (completions.size() == 0) {
    		Log.i("SWIPE", "No swipe candidates");
    	}
    	else {
    		Log.i("SWIPE", completions.toString());
    	}
    	
    	// Builds a JSON-like log record of the top candidate, the context and the path. The
    	// context is not escaped, and each point and the record itself end with a comma. Example:
    	// word "hi" and context "a" give {"word":"hi", "ctx":"a", "path": [(x1,y1),(x2,y2),]},
    	StringBuilder sb = new StringBuilder();
    	sb.append("{");
    	sb.append("\"word\":\"");    	
    	if (completions.size() != 0) {
    		sb.append(completions.get(0));
    	}
    	sb.append("\", ");
    	sb.append("\"ctx\":\"");
    	sb.append(context);
    	sb.append("\", ");
    	sb.append("\"path\": [");
    	for(CoordPair c : points) {
    		sb.append("(");
    		sb.append(c.getX());
    		sb.append(",");
    		sb.append(c.getY());
    		sb.append("),");
    	}
    	sb.append("]");
    	sb.append("},");
    	
    	Log.d("SWIPE_EXAMPLE",  sb.toString());
    	
    	return completions;
	}
	
	//dynamic prediction

    /**
     * Determines if a character is a whitespace, as recognized by the native component
     * @param c Character to test
     * @return {@code true} if character is whitespace {@code false} if it isn't
     */
    public boolean isWhiteSpace(char c) {
    	// Values are compared as UTF-16 char values, so only characters in the Basic Multilingual
    	// Plane can match. Every value from 0x2000 through 0x200A is included.
    	return (c == '\t' || c == '\n' || c == 0x0b || c == '\f' || c == '\r' || c == ' ' || 
                c == 0x85 || c == 0xa0 || c == 0x1680 || c == 0x180e || c == 0xfeff || c == 0x2000 || c == 0x2001 ||
                c == 0x2002 || c == 0x2003 || c == 0x2004 || c == 0x2005 || c == 0x2006 || c == 0x2007 || c == 0x2008 || 
                c == 0x2009 || c == 0x200A || c == 0x200b || c == 0x2028 || c == 0x2029 || c == 0x202f || c == 0x205f || c == 0x3000);
    }
    
    /**
     * Determines if a character triggers an auto-complete operation
     * @param c Character to test
     * @return {@code true} if {@code c} is an auto-complete trigger, {@code false} if it isnt
     */
    public boolean isAutoCompTrigger(char c) {
    	return c == '.' || c == '?' || c == '!' || c == ':' || c == ' ' || c == ';' || c == ',' || c == '\t' || c == '\n' || c == '\r';
    }
    
    /** 
     * Determines if a character is intended for left attachment
     * @param c Character to test
     * @return {@code true} if {@code c} is a left-attaching character and {@code false} if it isn't
     */
    public boolean isLeftAttaching(char c) {
    	// Every auto-complete trigger is also left-attaching, including space, tab and line
    	// breaks.
    	return isAutoCompTrigger(c) || c == ')' || c == '}' || c == ']';
    }
    
    private static final native Completions getNextKeyboardState(long handle, String word, int action, String previous);
    
	/**
	 * Supplies input data and retrieves predictions.
	 * 
	 * @param word 	Input word to provide completions or predictions for. 
	 * @param action User action or type of input.
	 * @param previous Context, possibly used to retrieve next-word predictions based on current word
	 * @return Struct containing word predictions
	 */
	public Completions NextKeyboardState(String word, UserAction action, String previous){
		ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return new Completions();
    	}
		// action.value is passed, not the ordinal.
		return getNextKeyboardState(model.getHandle(), word, action.value, previous);
	}

	//private API
	private static final native boolean hasModel(long handle);
	
	private static final native String getWordSeparators(long handle);
	private static final native String getSpaceWordSeparators(long handle);
	private static final native String getNonSpaceWordSeparators(long handle);
	private static final native String getSentenceSeparators(long handle);
	private static final native String getAutoCompleteTriggers(long handle);
	private static final native String getSeparatorsRequiringSpaceAfter(long handle);
	private static final native String getSeparatorsRequiringSpaceBefore(long handle);
	private static final native String getNoTriggerSeparators(long handle);
	private static final native boolean isSequentialLang(long handle);
	
	
	/**
	 * Applies the stored field parameters to a loaded prediction model.
	 * 
	 * @param model Handle to the prediction model
	 */
	public void setModelState(ModelHandle model) {		
		// Setters only push values to the current model. This copies every stored field into a
		// model that holds native defaults or earlier values. Null or unloaded handles are
		// ignored.
		if (model == null || !model.isLoaded())
			return;
		long handle = model.getHandle();
		setInformalMode(handle, informalMode);
		setBlockSwearWords(handle, blockSwearWords);
		setAllowSpaceMutation(handle, allowSpaceMutation);		
		setFieldShiftState(handle, shiftState.value);
		setAutoSpacing(handle, autoSpacing);
		setAutoPunctuation(handle, autoPunctuation);
		setNextWordPrediction(handle, nextWordPrediction);
		setAutoCorrect(handle, autoCorrect);
		setAutoCompleteOff(handle, autoCompleteOff);
		setAsIsMode(handle, asIsMode);
		setAutoCapitalization(handle, autoCapitalization);
		setNonAggressiveComplete(handle, nonAggressiveComplete);
	}
		
	static private final native void setFieldShiftState(long handle, int shiftState);
	static private final native void setInformalMode(long handle, boolean informalMode);
	static private final native void setBlockSwearWords(long handle, boolean blockSwearWords);
	static private final native void setAllowSpaceMutation(long handle, boolean allowSpaceMutation);
	private static final native void setAutoSpacing(long handle, boolean autoSpacing);
	private static final native void setNextWordPrediction(long handle, boolean allowPrediction);
	private static final native void setAutoPunctuation(long handle, boolean punctuation);
	private static final native void setAutoCorrect(long handle, boolean autoCorrect);
	private static final native void setAutoCompleteOff(long handle, boolean autoCompleteOff);
	private static final native void setAsIsMode(long handle, boolean asIsMode);
	private static final native void setAutoCapitalization(long handle, boolean autoCapitalization);
	private static final native void setNonAggressiveComplete(long handle, boolean nonAggressiveComplete);
	
	/**
	 * Method for setting shift state in UI. Call this function whenever the shift state changes.
	 * 
	 * @param state State of the shift key on the keyboard
	 */
	public void SetFieldShiftState(ShiftState state) {
		// The value is stored first so that it survives when no model exists and is applied later
		// by setModelState. Every field setter below follows the same pattern.
		shiftState = state;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    	
		setFieldShiftState(model.getHandle(), state.value);
	}
	
	/**
	 * Method for switching between SMS/AIM mode which supports informal words. 
	 * Default is SMS/AIM mode turned off.
	 * 
	 * @param mode If "true" informal mode is turned on, if "false" is turned off.
	 */
	public void SetInformalMode(boolean mode) {
		informalMode = mode;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    	
		setInformalMode(model.getHandle(), mode);
	}
	
	/** 
	 * Method for blocking offensive words. Default is off.
	 * @param blockWords If "true" offensive words are blocked, if "false" they are not.
	 */
	public void BlockOffensiveWords(boolean blockWords) {
		blockSwearWords = blockWords;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		
		setBlockSwearWords(model.getHandle(), blockWords);
	}
	
	/** 
	 * Method for allowing/restricting space mutation prediction suggestions. 
	 * Space mutation: when the sub-word prefix "in" is in the dictionary, if
	 * the user enters "I nu.." we will predict "in nuce" since he might have
	 * missed the space between the words. Default is "true".
	 * 
	 * @param allowSpaceMutation If "true" space mutation is allowed, if "false" it is not.
	 */
	public void AllowSpaceMutation(boolean allowSpaceMutation) {
		this.allowSpaceMutation = allowSpaceMutation;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		
		setAllowSpaceMutation(model.getHandle(), allowSpaceMutation);
	}
	
	/**
	 * Method for auto-spacing. Default is true.
	 * 
	 * @param autoSpacing If "true" auto-spacing is allowed, if "false" it is not.
	 */
	public void SetAutoSpacing(boolean autoSpacing) {
		this.autoSpacing = autoSpacing;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		
		setAutoSpacing(model.getHandle(), autoSpacing);
	}
	
	/**
	 * Method for auto-punctuation. Default is true.
	 * 
	 * @param autoPunctuation If "true" auto-punctuation is allowed, if "false" not.
	 */
	public void SetAutoPunctuation(boolean autoPunctuation) {
		this.autoPunctuation = autoPunctuation;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		
		setAutoPunctuation(model.getHandle(), autoPunctuation);
	}
	
	/**
	 * Method for giving word completions depending on previous words. Default is true.
	 * 
	 * @param allowPrediction If "true" next word prediction is allowed, if "false" not.
	 */
	public void SetNextWordPrediction(boolean allowPrediction) {
		this.nextWordPrediction = allowPrediction;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setNextWordPrediction(model.getHandle(), allowPrediction);
	}
	
	/**
	 * Method for enable auto corrections. 
	 * 
	 * @param autoCorrect Indicates auto corrections enabled/disabled.
	 */
	public void SetAutoCorrect(boolean autoCorrect) {
		this.autoCorrect = autoCorrect;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setAutoCorrect(model.getHandle(), autoCorrect);
	}
	
	/**
	 * Method for turn off word auto-completion
	 * 
	 * @param autoCompleteOff Indicates auto-completion turned on/off.
	 */
	public void SetAutoCompleteOff(boolean autoCompleteOff) {
		this.autoCompleteOff = autoCompleteOff;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setAutoCompleteOff(model.getHandle(), autoCompleteOff);
	}
	
	/**
	 * Method for enable As-Is Mode
	 * 
	 * @param asIsMode Indicates As-Is Mode turned on/off.
	 */
	public void SetAsIsMode(boolean asIsMode) {
		this.asIsMode = asIsMode;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setAsIsMode(model.getHandle(), asIsMode);
	}
	
	/**
	 * Method for enable auto Capitalization
	 * 
	 * @param autoCapitalization Indicates auto Capitalization turned on/off.
	 */
	public void SetAutoCapitalization(boolean autoCapitalization) {
		this.autoCapitalization = autoCapitalization;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setAutoCapitalization(model.getHandle(), autoCapitalization);		
	}
	
	/**
	 * Method for enable not aggressive auto completion 
	 * 
	 * @param nonAggressiveComplete Indicates not aggressive auto completion turned on/off.
	 */
	public void SetNonAggressiveComplete(boolean nonAggressiveComplete) {
		this.nonAggressiveComplete = nonAggressiveComplete;
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    			
		setNonAggressiveComplete(model.getHandle(), nonAggressiveComplete);		
	}
	
	/**
	 * Method for switching among active languages 
	 * 
	 * @param newLanguage The Language to switch to, the language must be active.
	 */
	public void SwitchLanguage(Language newLanguage) {
		// The flush must start before currentLanguage changes, because FlushUserModel works on the
		// current model. It runs on its own thread, so it may still be running after the new
		// language becomes current.
		FlushUserModel();
		// If newLanguage is not active, the current language stays unchanged, but the flush above
		// has already been started.
		for (AvailableLanguage al : activeLanguages) {
			if (al.mLanguage == newLanguage) {
				currentLanguage = al;
				// Called for its side effect: it loads the new current language's model if that
				// model is not in memory yet.
				getCurrentModel();
				// Setters only reach the current model, so a model loaded while another language
				// was current may still hold older field parameters.
				setModelState(currentLanguage.model);
                Log.d(LOG_TAG, "SwitchLanguage: Setting current language to " + newLanguage);
			}
		}
	}

	/** 
	 * Method for flushing the current user model from memory, to be used when the user quits the current application. 
	 */
	public void FlushUserModel() {
    	ModelHandle model = getCurrentModel();
    	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		
		// The flush runs asynchronously. A ClearUserModel on the same handle waits for it through
		// the busy flag.
		UserModelFlushThread FlushThread = new UserModelFlushThread(model);
        FlushThread.start();
	}
	
	/** 
	 * Clear the user model of the current language. 
	 */
	public void ClearCurrentUserModel() {
		ClearUserModel(getCurrentModel());
	}
	
	/** 
	 * Clear the user model of a certain language. 
	 */
	public void ClearUserModel(ModelHandle modelHandle) {
    	if (!modelHandle.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return;
    	}    		

    	// Same busy-flag protocol as UserModelFlushThread, except that here the calling thread
    	// blocks until a running flush has finished.
    	synchronized (modelHandle) {
            while (modelHandle.isBusy()) {
                try {
                	modelHandle.wait();
                } catch (InterruptedException e) {}                	
            }        	
    		modelHandle.setBusy(true);            		
        }
    	
    	clearUserModel(modelHandle.getHandle());    	
    	
        synchronized (modelHandle) {
    		modelHandle.setBusy(false);
    		modelHandle.notify();
        }
	}
	/** 
	 * Clear all user models. 
	 */
	public void ClearUserModel() {
		
		// getModel loads each installed language's model if needed before clearing it, including
		// languages that are not active.
		for (AvailableLanguage tmp : installedLanguages) {
        	Log.d(LOG_TAG, "Clearing user model: Setting current language to " + tmp.mLanguage.name);
			ClearUserModel(tmp.getModel());
		}
	}

	/**
	 * Method for returning validity of the prediction module.<br>
	 * The API will not function correctly if the prediction module is not valid.
	 */
	public boolean ModelIsValid() {
    	// Going through getCurrentModel, this may load the current model as a side effect.
    	return getCurrentModel().isLoaded();
	}

	/**
	 * Method for exposing word separator functionality of the current language
	 */
	public String GetWordSeparators() {
		// Returns null, not an empty string, when no model is loaded; the other separator getters
		// below do the same.
		ModelHandle model = getCurrentModel();
		  	if (!model.isLoaded()) {
	    		Log.d(LOG_TAG, "No model");
	    		return null;
	    	}    		
		return getWordSeparators(model.getHandle());
	}

	/**
	 * Method for exposing space word separator functionality of the current language
	 */
	public String GetSpaceWordSeparators() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return null;
    	}    		
		return getSpaceWordSeparators(model.getHandle());
	}

	/**
	 * Method for exposing non-space word separator functionality of the current language
	 */
	public String GetNonSpaceWordSeparators() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return null;
    	}    		
		return getNonSpaceWordSeparators(model.getHandle());
	}

	/**
	 * Method for exposing/retrieving sentence separator functionality of the current language
	 */
	public String GetSentenceSeparators() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
    		Log.d(LOG_TAG, "No model");
    		return null;
    	}    		
		return getSentenceSeparators(model.getHandle());
	}

	/**
	 * Method for exposing auto-complete triggers of the current language
	 */
	public String GetAutoCompleteTriggers() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
	  		Log.d(LOG_TAG, "No model");
	  		return null;
	  	}    		
		return getAutoCompleteTriggers(model.getHandle());
	}

	/**
	 * Method for exposing required words separators requiring a space after for the current language
	 */
	public String GetSeparatorsRequiringSpaceAfter() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
	  		Log.d(LOG_TAG, "No model");
	  		return null;
	  	}    		
		return getSeparatorsRequiringSpaceAfter(model.getHandle());
	}

	/**
	 * Method for exposing/retrieving of the word separators requiring space before of the current language
	 */
	public String GetSeparatorsRequiringSpaceBefore() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
	  		Log.d(LOG_TAG, "No model");
	  		return null;
	  	}    		
		return getSeparatorsRequiringSpaceBefore(model.getHandle());
	}

	/**
	 * Method for exposing/retrieving of the no-trigger word separators of the current language
	 */
	public String GetNoTriggerSeparators() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
	  		Log.d(LOG_TAG, "No model");
	  		return null;
	  	}    		
		return getNoTriggerSeparators(model.getHandle());
	}

	/**
	 * Returns the language pack type of the current language. 
	 * @return Returns true if the language pack is sequential and false otherwise
	 */
	public boolean IsSequentialLang() {
		ModelHandle model = getCurrentModel();
	  	if (!model.isLoaded()) {
	  		Log.d(LOG_TAG, "No model");
	  		return false;
	  	}    		
		return isSequentialLang(model.getHandle());
	}
}
