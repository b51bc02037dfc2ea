package com.melrizo.textinput;

import java.util.Vector;

/**
 * 
 * Holds the completions along with meta data regarding how to present, use, and ignore them.
 *
 */
public class Completions extends Vector<String>
{
	/**
	 * The suggestions are the elements of this Vector itself; the fields below only say how to
	 * apply them, and autoComplete is an index into those elements.
	 */
	private int autoComplete;
	
	/**
	 * Desribes the mode in which the input method should handle auto-completion.
	 */
	public static enum AutoCompleteMode {
		/** Marks the value of this object as a defect or error. */
		ERROR(0),
		/** No auto-completion action is taken. */
		DO_NOTHING(1),		
		/** 
		 * Completion will replace the entire word
		 */		
		REPLACE(2),		
		/** 
		 * Completion will append after current word
		 */
		APPEND(3);
		
		public final int value;

		private AutoCompleteMode(int a_value)
		{
		    value = a_value;
		}
		
	};
	
	private AutoCompleteMode autoCompMode;
	private String autoCompStr;
	private int numCharsToDelete;
	private boolean addSpace;
	private TextInputAPI.ShiftState shiftState;
	private boolean wordCompleted;
	private boolean wordWasReplaced;
	private String activeWord;
	private String DEBUG_INFO;
	
	public Completions()
	{
		// -1 means no suggestion is highlighted. The index is never checked against the list size.
		this.autoComplete = -1;
		// ERROR stays the mode until a caller sets one.
		this.autoCompMode = AutoCompleteMode.ERROR;
		this.autoCompStr = "";
		this.numCharsToDelete = 0;
		this.addSpace = false;
		this.shiftState = TextInputAPI.ShiftState.REGULAR;
		this.wordCompleted = false;
		this.wordWasReplaced = false;
		this.activeWord = "";
		this.DEBUG_INFO = "";
	}
	
	/**
	 * Copies the suggestions and the auto-complete index; all other meta data starts at its default value.
	 */
	public Completions(Completions other)
	{
		super(other);
		this.autoComplete = other.autoComplete;
		this.autoCompMode = AutoCompleteMode.ERROR;
		this.autoCompStr = "";
		this.numCharsToDelete = 0;
		this.addSpace = false;
		this.shiftState = TextInputAPI.ShiftState.REGULAR;
		this.wordCompleted = false;
		this.wordWasReplaced = false;
		this.activeWord = "";
		this.DEBUG_INFO = "";
	}
	
	public String toString()
	{
		// With no limit given, every suggestion is listed.
		return toString(this.size());
	}
	public String toString(int maxWords)
	{
		StringBuffer b = new StringBuffer();
		// Stops at the smaller of the list size and maxWords. A zero or negative maxWords prints
		// no words, only the meta data.
		for (int i=0; ( ( i< this.size() ) && ( i < maxWords ) ) ;i++)
		{
			if (i!=0) b.append(' ');
			// The '#' prefix marks the auto-completion entry. No word gets it when autoComplete is
			// -1 or points past maxWords.
			if (i==autoComplete) b.append('#');
			b.append("'"+this.elementAt(i).toString()+"'");
		}
		
		b.append("| autoCompMode=");
		b.append(autoCompMode.name());
		// The completion string is printed only in REPLACE mode and is left out in other modes
		// even when set.
		if (autoCompMode == AutoCompleteMode.REPLACE)
		{
			b.append(" autoCompStr='");
			b.append(autoCompStr);
			b.append("'");
		}
		
		b.append(" numCharsToDelete=");
		b.append(numCharsToDelete);
		
		b.append(" addSpace="); b.append(addSpace?"TRUE" : "FALSE");
		// Any state other than REGULAR or SHIFT prints as CAPS_LOCK, and so does a null state,
		// because both tests use ==.
		b.append(" shiftState="); b.append(shiftState == TextInputAPI.ShiftState.REGULAR ? "REGULAR" : ( shiftState == TextInputAPI.ShiftState.SHIFT ? "SHIFT" : "CAPS_LOCK"));
		
		b.append(" wordCompleted=");b.append(wordCompleted?"TRUE" : "FALSE");
		b.append(" wordReplaced=");b.append(wordWasReplaced?"TRUE" : "FALSE");
		
		b.append(" activeWord="); b.append(this.activeWord);
		
		b.append(" DEBUG_INFO="); b.append(this.DEBUG_INFO);
		
		return b.toString();
	}
	
	/**
	 * @param autoComplete_ If present, the index of the suggestion to highlight as the auto-completion.  If not, -1.
	 */
	public void setAutoComplete(int autoComplete_) { this.autoComplete = autoComplete_; }

	/**
	 *  @return If present, the index of the suggestion to highlight as the auto-completion.  It not present, -1.
	 */
	public int getAutoComplete() { return autoComplete; }
	
	/**
	 * @param autoCompMode_ Desribes the mode in which the input method should handle auto-completion.
	 */
	public void setAutoCompMode(AutoCompleteMode autoCompMode_) { autoCompMode = autoCompMode_; }
	/**
	 * The int is taken as a declaration position in AutoCompleteMode, which equals each constant's
	 * value field (ERROR 0 through APPEND 3), so 2 gives REPLACE. Anything outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setAutoCompMode(int autoCompMode_) { autoCompMode = AutoCompleteMode.values()[autoCompMode_]; }

	/**
	 * @return Desribes the mode in which the input method should handle auto-completion.
	 */
	public AutoCompleteMode getAutoCompMode() { return autoCompMode; }
	
	/**
	 * @param autoCompStr_ When autoCompMode is REPLACE, the full auto-completion string to enter.  Otherwise, the appendix to add to the current word.
	 */
	public void setAutoCompStr(String autoCompStr_) { autoCompStr = autoCompStr_; }
	/**
	 * @return When autoCompMode is REPLACE, the full auto-complete string to enter.  Otherwise, the appendix to add to the current word.
	 */
	public String getAutoCompStr() { return autoCompStr; }
		
	/**
	 * @param activeWord_ If there is a {@link TIStatus#TIS_FOUND_WORD} status, this is the word to mark as selected in the UI as part of the suggestions list.
	 */
	public void setActiveWord(String activeWord_) { activeWord = activeWord_; }		
	/**
	 * @return If there is a {@link TIStatus#TIS_FOUND_WORD} status, this is the word to mark as selected in the UI as part of the suggestions list.
	 */
	public String getActiveWord() { return activeWord; }
	
	/**
	 * @param DEBUG_INFO_ Used to put debugging information that can be accessed by the Keyboard for output.
	 */
	public void setDEBUG_INFO(String DEBUG_INFO_) { DEBUG_INFO = DEBUG_INFO_; }
	/**
	 *  @return Used to put debugging information that can be accessed by the Keyboard for output.
	 */
	public String getDEBUG_INFO() { return DEBUG_INFO; }
	
	/**
	 * @param numCharsToDelete_ If there is a {@link TIStatus#TIS_FOUND_WORD} status, this is the number of characters to be deleted before replacing.
	 */
	public void setNumCharsToDelete(int numCharsToDelete_) { numCharsToDelete = numCharsToDelete_; }
	/**
	 * @return If there is a {@link TIStatus#TIS_FOUND_WORD} status, this is the number of characters to be deleted before replacing.
	 */
	public int getNumCharsToDelete() { return numCharsToDelete; }
	
	/**
	 * @param addSpace_ If the selected word is being accepted, insert a space after it.
	 */
	public void setAddSpace(boolean addSpace_) { addSpace = addSpace_; }
	/**
	 * @return If the selected word is being accepted, insert a space after it.
	 */
	public boolean getAddSpace() { return addSpace; }
	
	/**
	 * @param shiftState_ Shift state as defined in the TextInput API, according to regular/shift/caps mode.
	 */
	public void setShiftState(TextInputAPI.ShiftState shiftState_) { shiftState = shiftState_; }
	/**
	 * The int indexes ShiftState by declaration position, not by any field. A negative or too
	 * large number throws ArrayIndexOutOfBoundsException.
	 */
	public void setShiftState(int shiftState_) { shiftState = TextInputAPI.ShiftState.values()[shiftState_]; }
	
	/**
	 * @return Shift state as defined in the TextInput API, according to regular/shift/caps mode.
	 */
	public TextInputAPI.ShiftState getShiftState() { return shiftState; }
	
	/**
	 * @param wordCompleted_ Whether the word was completed.
	 */
	public void setWordCompleted(boolean wordCompleted_) { wordCompleted = wordCompleted_; }
	/**
	 * @return Whether the word was completed.
	 */
	public boolean getWordCompleted() { return wordCompleted; }
	
	/**
	 * @param wordWasReplaced_ Whether the word was replaced.
	 */
	public void setWordWasReplaced(boolean wordWasReplaced_) { wordWasReplaced = wordWasReplaced_; }
	/**
	 * @return Whether the word was replaced.
	 */
	public boolean getWordWasReplaced() { return wordWasReplaced; }
}
