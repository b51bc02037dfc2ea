/*
 * Maps each supported language to a fixed record: a numeric value, a display name, a lowercase
 * code, and five capability flags passed positionally to the constructor. Callers turn an outside
 * identifier into a constant through fromString, which takes a locale-style code such as "en_GB",
 * or through fromStringName, which takes a display name. Both lookups fall back to NONE when
 * nothing matches. The flags are read as public fields or, for the Latin-letters flag, through
 * isLatinBased, while isRTL decides direction from identity alone. The enum holds no mutable
 * state, and both lookups are plain scans over values() in declaration order.
 */
package com.melrizo.textinput;

/**
 * Holds the values that represent the list of supported languages, their names,
 * the corresponding language codes, and properties about each language in relation to the capabilities of the TextInputAPI.
 *
 */
public enum Language
{	
	/**
	 * NONE is the fallback that both lookup methods return when nothing matches. It has every
	 * capability flag false except the Latin-letters flag. Its code "NONE" is uppercase, so the
	 * lowercased input of fromString can never equal it.
	 */
	NONE								(0,"None", "NONE", false, false, false, false, true),
	
	/**
	 * After the code, the arguments go in order to supportsPrediction, supportsCompletion,
	 * spellerAvailable, supportsGrammar and isLanguageWithLatinLetters. The value argument rises
	 * by one per row, from NONE's 0 to ZULU's 184, so it equals ordinal(); inserting a row
	 * anywhere but the end makes the two differ. Only ENGLISH and ENGLISH_UK set the grammar flag,
	 * and every row that sets the prediction flag also sets the completion flag.
	 */
	ENGLISH 					(1,"English", "en", true, true, true, true, true), 
	SPANISH						(2,"Spanish", "es", true, true, true, false, true),
	FRENCH						(3,"French", "fr", true, true, true, false, true), 
	PORTUGUESE					(4,"Portuguese", "pt", true, true, true, false, true),
	ITALIAN						(5,"Italian", "it", true, true, true, false, true),
	GERMAN						(6,"German", "de", true, true, true, false, true),			
	DANISH						(7,"Danish", "da", true, true, true, false, true),
	NORWEGIAN					(8,"Norwegian", "no" , false, false, false, false, true),
	SWEDISH						(9,"Swedish", "sv" , false, false, false, false, true),		
	DUTCH						(10,"Dutch", "nl" , false, false, false, false, true),
	FINNISH						(11,"Finnish", "fi", false, false, false, false, true),
	ARABIC						(12,"Arabic", "ar", true, true, true, false, false),
	HEBREW						(13,"Hebrew", "he", true, true, true, false, false),
	RUSSIAN						(14,"Russian", "ru", true, true, true, false, false),
	/**
	 * Codes holding an underscore, like "en_uk", can never match in fromString's loop, because the
	 * split removes every '_' from the language part. Within fromString, ENGLISH_UK, SPANISH_SP,
	 * SPANISH_LA, PORTUGUESE_PT and PORTUGUESE_BR are therefore reached only through the country
	 * branches.
	 */
	ENGLISH_UK					(15,"English_UK", "en_uk", true, true, true, true, true), 
	TURKISH						(16,"Turkish", "tr", true, true, true, false, true),
	/**
	 * KOREAN, HINDI, BENGALI and MALAY support prediction and completion but report no speller.
	 */
	KOREAN						(17,"Korean", "ko", true, true, false, false, false),
	THAI						(18,"Thai", "th", false, false, false, false, false),
	INDONESIAN					(19,"Indonesian", "id", false, false, false, false, true),
	FILIPINO					(20,"Filipino", "tl", false, false, false, false, true),
	VIETNAMESE					(21,"Vietnamese", "vi", false, false, false, false, true),
	CATALAN						(22,"Catalan", "ca", false, false, false, false, true),
	HINDI						(23,"Hindi", "hi", true, true, false, false, false),
	BENGALI						(24,"Bengali", "bn", true, true, false, false, false ),
	MALAY						(25,"Malay", "ms", true, true, false, false, false),
	SPANISH_SP					(26,"Spanish_SP", "es_es", true, true, true, false, true),
	SPANISH_LA					(27,"Spanish_LA", "es_la", true, true, true, false, true),
	PORTUGUESE_PT				(28,"Portuguese_PT", "pt_pt", true, true, true, false, true),
	PORTUGUESE_BR				(29,"Portuguese_BR", "pt_br", true, true, true, false, true),
	CHINESE						(30,"Chinese", "zh", false, false, false, false, false),
	ABKHAZ						(31,"Abkhaz", "ab", false, false, false, false, false),
	AFAR						(32,"Afar", "aa", false, false, false, false, false),
	AFRIKAANS					(33,"Afrikaans", "af", false, false, false, false, false),
	AKAN						(34,"Akan", "ak", false, false, false, false, false),
	ALBANIAN					(35,"Albanian", "sq", false, false, false, false, false),
	AMHARIC						(36,"Amharic", "am", false, false, false, false, false),
	ARAGONESE					(37,"Aragonese", "an", false, false, false, false, false),
	ARMENIAN					(38,"Armenian", "hy", false, false, false, false, false),
	ASSAMESE					(39,"Assamese", "as", false, false, false, false, false),
	AVARIC						(40,"Avaric", "av", false, false, false, false, false),
	AVESTAN						(41,"Avestan", "ae", false, false, false, false, false),
	AYMARA						(42,"Aymara", "ay", false, false, false, false, false),
	AZERBAIJANI					(43,"Azerbaijani", "az", false, false, false, false, false),
	BAMBARA						(44,"Bambara", "bm", false, false, false, false, false),
	BASHKIR						(45,"Bashkir", "ba", false, false, false, false, false),
	BASQUE						(46,"Basque", "eu", false, false, false, false, false),
	BELARUSIAN					(47,"Belarusian", "be", false, false, false, false, false),
	BIHARI						(48,"Bihari", "bh", false, false, false, false, false),
	BISLAMA						(49,"Bislama", "bi", false, false, false, false, false),
	BOSNIAN						(50,"Bosnian", "bs", false, false, false, false, false),
	BRETON						(51,"Breton", "br", false, false, false, false, false),
	BULGARIAN					(52,"Bulgarian", "bg", false, false, false, false, false),
	BURMESE						(53,"Burmese", "my", false, false, false, false, false),
	CHAMORRO					(54,"Chamorro", "ch", false, false, false, false, false),
	CHECHEN						(55,"Chechen", "ce", false, false, false, false, false),
	CHICHEWA					(56,"Chichewa", "ny", false, false, false, false, false),
	CHUVASH						(57,"Chuvash", "cv", false, false, false, false, false),
	CORNISH						(58,"Cornish", "kw", false, false, false, false, false),
	CORSICAN					(59,"Corsican", "co", false, false, false, false, false),
	CREE						(60,"Cree", "cr", false, false, false, false, false),
	CROATIAN					(61,"Croatian", "hr", false, false, false, false, false),
	CZECH						(62,"Czech", "cs", false, false, false, false, false),
	MALDIVIAN					(63,"Maldivian", "dv", false, false, false, false, false),
	DZONGKHA					(64,"Dzongkha", "dz", false, false, false, false, false),
	ESTONIAN					(65,"Estonian", "et", false, false, false, false, false),
	EWE							(66,"Ewe", "ee", false, false, false, false, false),
	FAROESE						(67,"Faroese", "fo", false, false, false, false, false),
	FIJIAN						(68,"Fijian", "fj", false, false, false, false, false),
	FULA						(69,"Fula", "ff", false, false, false, false, false),
	GALICIAN					(70,"Galician", "gl", false, false, false, false, false),
	GEORGIAN					(71,"Georgian", "ka", false, false, false, false, false),
	GREEK						(72,"Greek", "el", false, false, false, false, false),
	GUARANI						(73,"Guarani", "gn", false, false, false, false, false),
	GUJARATI					(74,"Gujarati", "gu", false, false, false, false, false),
	HAITIAN						(75,"Haitian", "ht", false, false, false, false, false),
	HAUSA						(76,"Hausa", "ha", false, false, false, false, false),
	HERERO						(77,"Herero", "hz", false, false, false, false, false),
	HIRI_MOTU					(78,"Hiri_Motu", "ho", false, false, false, false, false),
	HUNGARIAN					(79,"Hungarian", "hu", false, false, false, false, false),
	IRISH						(80,"Irish", "ga", false, false, false, false, false),
	IGBO						(81,"Igbo", "ig", false, false, false, false, false),
	INUPIAQ						(82,"Inupiaq", "ik", false, false, false, false, false),
	ICELANDIC					(83,"Icelandic", "is", false, false, false, false, false),
	INUKTITUT					(84,"Inuktitut", "iu", false, false, false, false, false),
	JAPANESE					(85,"Japanese", "ja", false, false, false, false, false),
	JAVANESE					(86,"Javanese", "jv", false, false, false, false, false),
	GREENLANDIC					(87,"Greenlandic", "kl", false, false, false, false, false),
	KANNADA						(88,"Kannada", "kn", false, false, false, false, false),
	KANURI						(89,"Kanuri", "kr", false, false, false, false, false),
	KASHMIRI					(90,"Kashmiri", "ks", false, false, false, false, false),
	KAZAKH						(91,"Kazakh", "kk", false, false, false, false, false),
	KHMER						(92,"Khmer", "km", false, false, false, false, false),
	KIKUYU						(93,"Kikuyu", "ki", false, false, false, false, false),
	KINYARWANDA					(94,"Kinyarwanda", "rw", false, false, false, false, false),
	KYRGYZ						(95,"Kyrgyz", "ky", false, false, false, false, false),
	KOMI						(96,"Komi", "kv", false, false, false, false, false),
	KONGO						(97,"Kongo", "kg", false, false, false, false, false),
	KURDISH						(98,"Kurdish", "ku", false, false, false, false, false),
	KUANYAMA					(99,"Kuanyama", "kj", false, false, false, false, false),
	LATIN						(100,"Latin", "la", false, false, false, false, false),
	LUXEMBOURGISH				(101,"Luxembourgish", "lb", false, false, false, false, false),
	GANDA						(102,"Ganda", "lg", false, false, false, false, false),
	LIMBURGISH					(103,"Limburgish", "li", false, false, false, false, false),
	LINGALA						(104,"Lingala", "ln", false, false, false, false, false),
	LAO							(105,"Lao", "lo", false, false, false, false, false),
	LITHUANIAN					(106,"Lithuanian", "lt", false, false, false, false, false),
	LUBA_KATANGA				(107,"Luba_Katanga", "lu", false, false, false, false, false),
	LATVIAN						(108,"Latvian", "lv", false, false, false, false, false),
	MANX						(109,"Manx", "gv", false, false, false, false, false),
	MACEDONIAN					(110,"Macedonian", "mk", false, false, false, false, false),
	MALAGASY					(111,"Malagasy", "mg", false, false, false, false, false),
	MALAYALAM					(112,"Malayalam", "ml", false, false, false, false, false),
	MALTESE						(113,"Maltese", "mt", false, false, false, false, false),
	MAORI						(114,"Maori", "mi", false, false, false, false, false),
	MARATHI						(115,"Marathi", "mr", false, false, false, false, false),
	MARSHALLESE					(116,"Marshallese", "mh", false, false, false, false, false),
	MONGOLIAN					(117,"Mongolian", "mn", false, false, false, false, false),
	NAURU						(118,"Nauru", "na", false, false, false, false, false),
	NAVAJO						(119,"Navajo", "nv", false, false, false, false, false),
	NORTHERN_NDEBELE			(120,"Northern_Ndebele", "nd", false, false, false, false, false),
	NEPALI						(121,"Nepali", "ne", false, false, false, false, false),
	NDONGA						(122,"Ndonga", "ng", false, false, false, false, false),
	BOKMAL						(123,"Bokmal", "nb", false, false, false, false, false),
	NYNORSK						(124,"Nynorsk", "nn", false, false, false, false, false),
	NUOSU						(125,"Nuosu", "ii", false, false, false, false, false),
	SOUTHERN_NDEBELE			(126,"Southern_Ndebele", "nr", false, false, false, false, false),
	OCCITAN						(127,"Occitan", "oc", false, false, false, false, false),
	OJIBWE						(128,"Ojibwe", "oj", false, false, false, false, false),
	OROMO						(129,"Oromo", "om", false, false, false, false, false),
	ORIYA						(130,"Oriya", "or", false, false, false, false, false),
	OSSETIAN					(131,"Ossetian", "os", false, false, false, false, false),
	PUNJABI						(132,"Punjabi", "pa", false, false, false, false, false),
	PALI						(133,"Pali", "pi", false, false, false, false, false),
	PERSIAN						(134,"Persian", "fa", false, false, false, false, false),
	POLISH						(135,"Polish", "pl", false, false, false, false, false),
	PASHTO						(136,"Pashto", "ps", false, false, false, false, false),
	QUECHUA						(137,"Quechua", "qu", false, false, false, false, false),
	ROMANSH						(138,"Romansh", "rm", false, false, false, false, false),
	KIRUNDI						(139,"Kirundi", "rn", false, false,false, false, false),
	ROMANIAN					(140,"Romanian", "ro", false, false, false, false, false),
	SANSKRIT					(141,"Sanskrit", "sa", false, false, false, false, false),
	SARDINIAN					(142,"Sardinian", "sc", false, false, false, false, false),
	SINDHI						(143,"Sindhi", "sd", false, false, false, false, false),
	NORTHERN_SAMI				(144,"Northern_Sami", "se", false, false, false, false, false),
	SAMOAN						(145,"Samoan", "sm", false, false, false, false, false),
	SANGO						(146,"Sango", "sg", false, false, false, false, false),
	SARAIKI						(147,"Saraiki", "sk", false, false, false, false, false),
	SERBIAN						(148,"Serbian", "sr", false, false, false, false, false),
	GAELIC						(149,"Gaelic", "gd", false, false, false, false, false),
	SHONA						(150,"Shona", "sn", false, false, false, false, false),
	SINHALA						(151,"Sinhala", "si", false, false, false, false, false),
	SLOVAK						(152,"Slovak", "sk", false, false, false, false, false),
	SLOVENE						(153,"Slovene", "sl", false, false, false, false, false),
	SOMALI						(154,"Somali", "so", false, false, false, false, false),
	SOUTHERN_SOTHO				(155,"Southern_Sotho", "st", false, false, false, false, false),
	SUNDANESE					(156,"Sundanese", "su", false, false, false, false, false),
	SWAHILI						(157,"Swahili", "sw", false, false, false, false, false),
	SWATI						(158,"Swati", "ss", false, false, false, false, false),
	TAMIL						(159,"Tamil", "ta", false, false, false, false, false),
	TELUGU						(160,"Telugu", "te", false, false, false, false, false),
	TAJIK						(161,"Tajik", "tg", false, false, false, false, false),
	TIGRINYA					(162,"Tigrinya", "ti", false, false, false, false, false),
	TIBETAN						(163,"Tibetan", "bo", false, false, false, false, false),
	TURKMEN						(164,"Turkmen", "tk", false, false, false, false, false),
	TSWANA						(165,"Tswana", "tn", false, false, false, false, false),
	TONGA						(166,"Tonga", "to", false, false, false, false, false),
	TSONGA						(167,"Tsonga", "ts", false, false, false, false, false),
	TATAR						(168,"Tatar", "tt", false, false, false, false, false),
	TWI							(169,"Twi", "tw", false, false, false, false, false),
	TAHITIAN					(170,"Tahitian", "ty", false, false, false, false, false),
	UYGHUR						(171,"Uyghur", "ug", false, false, false, false, false),
	UKRAINIAN					(172,"Ukrainian", "uk", false, false, false, false, false),
	URDU						(173,"Urdu", "ur", false, false, false, false, false),
	UZBEK						(174,"Uzbek", "uz", false, false, false, false, false),
	VENDA						(175,"Venda", "ve", false, false, false, false, false),
	WALLOON						(176,"Walloon", "wa", false, false, false, false, false),
	WELSH						(177,"Welsh", "cy", false, false, false, false, false),
	WOLOF						(178,"Wolof", "wo", false, false, false, false, false),
	WESTERN_FRISIAN				(179,"Western_Frisian", "fy", false, false, false, false, false),
	XHOSA						(180,"Xhosa", "xh", false, false, false, false, false),
	YIDDISH						(181,"Yiddish", "yi", false, false, false, false, false),
	YORUBA						(182,"Yoruba", "yo", false, false, false, false, false),
	ZHUANG						(183,"Zhuang", "za", false, false, false, false, false),
	ZULU						(184,"Zulu", "zu", false, false, false, false, false);
	
	/**
	 * Numeric identifier, equal to ordinal() for every constant as declared.
	 */
	public final int 		value;
	/**
	 * Display name such as "English_UK", matched case-insensitively by fromStringName. It is
	 * separate from the inherited name() method, which returns the constant identifier, for
	 * example ENGLISH_UK. For most rows the two differ in case, as with "None" versus "NONE".
	 */
	public final String 	name;
	/**
	 * Lowercase language code, sometimes with a region suffix after '_'; fromString's loop
	 * compares it with the lowercased language part of its input. Codes are not unique: SARAIKI
	 * and SLOVAK both carry "sk".
	 */
	public final String 	code;
	/**
	 * These flags are fixed per constant and are set only through the constructor.
	 */
	public final boolean 	supportsPrediction;
	public final boolean 	supportsCompletion;
	public final boolean 	spellerAvailable;	// Whether a speller is available for given language
	public final boolean 	supportsGrammar;
	/**
	 * Also exposed through isLatinBased; NONE has it true.
	 */
	public final boolean 	isLanguageWithLatinLetters; // Whether the language is written with Latin letters
	        
	/**
	 * Enum constructors are implicitly private. grammarSupported is stored in supportsGrammar, the
	 * only field whose parameter name differs from it.
	 */
	Language(int value, String name, String code, boolean supportsPrediction, boolean supportsCompletion, boolean spellerAvailable, boolean grammarSupported, boolean isLanguageWithLatinLetters)
	{
	    this.value = value;
	    this.name = name;
	    this.code = code;
	    this.supportsPrediction = supportsPrediction;
	    this.supportsCompletion = supportsCompletion;
	    this.spellerAvailable = spellerAvailable;
	    this.supportsGrammar = grammarSupported;
	    this.isLanguageWithLatinLetters = isLanguageWithLatinLetters;
	}
	
	/**
	 * @param language_ Language code, optionally followed by '_' and a country code <br>
	 * Examples: en_US, en_GB <br>
	 * 
	 * @return The enum constant corresponding to the specified language.
	 */
	  public static Language fromString(String language_)
	  {
		  // Lowercasing first makes matching case-insensitive, so "EN_GB" and "en_gb" behave
		  // alike, and a null argument throws NullPointerException here. For example,
		  // "en_US_POSIX" splits into ["en","us","posix"], and anything past the second part is
		  // ignored. An empty string splits into [""], matches no code and returns NONE.
		  String[] parts = language_.toLowerCase().split("_");
		  String language = parts[0];
		  // With no '_' the country is empty, which every country test below rejects, so the else
		  // arm of each branch is the default for a bare language code.
		  String country = parts.length>1 ? parts[1] : "";  
		  
		  // Trace: "en_AU" gives language "en" and country "au", which returns ENGLISH_UK; "en_US"
		  // or a bare "en" returns ENGLISH.
		  if ( language.equals( "en" ) )
		  {
			  // This list is the only path by which fromString returns ENGLISH_UK; any other
			  // country, including an unknown one, falls back to ENGLISH.
			  if ( country.equals( "gb" ) || country.equals( "uk" ) || country.equals( "ie" ) || country.equals( "au" ) || country.equals( "nz" ) )
				  return ENGLISH_UK;
			  else
				  return ENGLISH;
		  }
		  else if( language.equals("es") )
		  {
			  // Only the exact country "es" selects SPANISH_SP; "es_MX" or a bare "es" gives
			  // SPANISH_LA, so this method never returns the generic SPANISH constant.
			  if( country.equals("es") )
				  return SPANISH_SP;
			  else
				  return SPANISH_LA;
		  }
		  else if( language.equals("pt") )
		  {
			  // The default runs the other way here: only "br" gives PORTUGUESE_BR, while a bare
			  // "pt" or any other country gives PORTUGUESE_PT, and the generic PORTUGUESE constant
			  // is never returned.
			  if( country.equals("br") )
				  return PORTUGUESE_BR;
			  else
				  return PORTUGUESE_PT;
		  }
		  else if( language.equals("in") ) //Android id for Indonesian is "in"
		  {
			  // Needed because INDONESIAN's table code is "id"; without this branch "in" would
			  // fall through the loop and return NONE. The code "id" itself still reaches
			  // INDONESIAN through the loop.
			  return INDONESIAN; 
		  }
		  else if( language.equals("iw") ) //Android id for Hebrew is "iw"
		  {
			  // HEBREW's table code is "he", which the loop still handles, so both codes map to
			  // HEBREW.
			  return HEBREW; 
		  }
		  else if( language.equals("nb") ) //"nb" is mapped to Norwegian
		  {
			  // BOKMAL's table code is "nb", so without this branch the loop would return BOKMAL.
			  // The code "no" still reaches NORWEGIAN through the loop.
			  return NORWEGIAN;
		  }
		  else if( language.equals("sk") ) //"sk" is the code for Slovak
		  {
			  // SARAIKI also carries "sk" and is declared earlier, so the loop would return it.
			  return SLOVAK;
		  }
		  else
		  {
			  // Scans in declaration order and returns the first hit, so where two constants share
			  // a code the earlier one wins.
			  for( Language lang : Language.values() )
			  {
				  if( language.equals(lang.name) || language.equals(lang.code) )
					  return lang;
			  }
			  // Unknown codes end here, so fromString gives NONE rather than null on every path.
			  return NONE;
		  }
	  }
	  
	  /**
	 * @param name_ Language name<br>
	 * Examples: English, English_UK <br>
	 * 
	 * @return The enum constant corresponding to the specified language name.
	 */
	  public static Language fromStringName(String name_)
	  {
		  // Matches the display name only, never the code: "english_uk" gives ENGLISH_UK, while
		  // "en" gives NONE. Names with an underscore, such as "Spanish_SP", must be passed with
		  // it. A null argument throws NullPointerException, because equalsIgnoreCase is called on
		  // it.
		  for( Language lang : Language.values() )
			  if( name_.equalsIgnoreCase(lang.name) )
				  return lang;
		  // Returned when nothing matches, including for the empty string; unlike fromString, this
		  // method has no alias handling.
		  return NONE; // default
	  }
	  
	  /**
	 * @return true if the language's letters belong to the Latin script.
	 */
	  public boolean isLatinBased() { return isLanguageWithLatinLetters; }
	  
	  /**
		 * @return true if the language is Right to Left
		 */
	  public boolean isRTL()
	  {
		  // Direction comes from identity, not from a table column: these two constants are the
		  // only ones reported as right-to-left, and both have the Latin-letters flag false.
		  return (this == HEBREW) || (this == ARABIC);
	  }
}
