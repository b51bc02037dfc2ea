/*
 * Parses theme JSON into resource maps (colors, pixel dimensions, typed config values) and builds
 * Android Drawables from drawable descriptions. readJSONfromFileDrawablesALL must run first to
 * fill mMapAllDrawablesJSON. createDrawableFromJSON then picks a GradientDrawable or
 * StateListDrawable from "type_shape" and passes each property key, by reflection, to the
 * doProcess* method registered for it. That method reads the key's name/content entries through a
 * getParamsFor* helper and invokes the setter stored for the same key. State lists build their
 * referenced drawables recursively, and mMapAllDrawables caches each finished drawable so it is
 * built once.
 */
package com.melbenex.mobi.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.resources.ThemeResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is stateful. The constructor fills the two reflection tables, and
 * mMapAllDrawablesJSON, mMapAllDrawables and mCurShape carry over from one createDrawableFromJSON
 * call to the next, including the recursive calls made for state lists.
 */
public class JSONUtill 
{
	public static final String TAG = 
								"AAA";
	/**
	 * Config JSON in the layout createConfigsMapFromInputStream reads: a "resources" object with
	 * "string", "integer" and "bool" arrays of name/content pairs. It has no "dimen" array, so
	 * when fed to that method the first three arrays are stored and the absent fourth raises a
	 * JSONException that is logged. One string entry's content is itself JSON held as text; it is
	 * stored unparsed as a String.
	 */
	public final static String JSON_CONFIG = "{\n    \"resources\": {\n        \"string\": [\n            {\n                \"name\": \"default_long_press_duration\",\n                \"content\": \"400 ms\"\n            },\n            {\n                \"name\": \"default_render_mode\",\n                \"content\": \"1\"\n            },\n            {\n                \"name\": \"characters_keys_with_special_background_color\",\n                \"content\": \"\"\n            },\n            {\n                \"name\": \"config_default_feed_banner_time_till_next_appearance_interval\",\n                \"content\": \"1080:2\"\n            },\n            {\n                \"name\": \"type_face_keyboard\",\n                \"content\": \"fonts/helvetica_lt_66_medium_italic.ttf\"\n            },\n              {\n                \"name\": \"theme_json_draw_background_on_keyboard\",\n                \"content\": \"{\\\"get_background_drawable_from_png\\\": false,\n\t\t\t\t\\\"draw_background_drawable\\\": true,\n\t\t\t\t\\\"draw_lines\\\": false,\n\t\t\t\t\\\"draw_highlights_rows\\\": false,\n\t\t\t\t\\\"draw_alpha_change_rows\\\": false,\n\t\t\t\t\\\"draw_cake_layers\\\": false}\"\n            }\n            \n        ],\n        \"integer\": [\n            {\n                \"name\": \"config_delay_before_preview\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_delay_before_space_preview\",\n                \"content\": \"200\"\n            },\n            {\n                \"name\": \"config_delay_after_preview\",\n                \"content\": \"10\"\n            },\n            {\n                \"name\": \"config_preview_fadein_anim_time\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_preview_fadeout_anim_time\",\n                \"content\": \"70\"\n            },\n            {\n                \"name\": \"config_mini_keyboard_fadein_anim_time\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_mini_keyboard_fadeout_anim_time\",\n                \"content\": \"100\"\n            },\n            {\n                \"name\": \"config_delay_before_key_repeat_start\",\n                \"content\": \"400\"\n            },\n            {\n                \"name\": \"config_key_repeat_interval\",\n                \"content\": \"50\"\n            },\n            {\n                \"name\": \"config_multi_tap_key_timeout\",\n                \"content\": \"800\"\n            },\n            {\n                \"name\": \"config_brand_visible\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_all_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_facebook_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_twitter_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_instagram_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_youtube_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_google_plus_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_team_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"config_app_feed_navigation_item_type\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"gestureTrailShadowRatio\",\n                \"content\": \"0\"\n            },\n            {\n                \"name\": \"gestureTrailFadeoutDuration\",\n                \"content\": \"200\"\n            },\n            {\n                \"name\": \"gestureTrailFadeoutStartDelay\",\n                \"content\": \"500\"\n            },\n            {\n                \"name\": \"gestureTrailUpdateInterval\",\n                \"content\": \"0\"\n            }\n        ],\n        \"bool\": [\n            {\n                \"name\": \"config_news_item_actions_set_color_by_source_type\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_news_item_top_bar_set_color_by_source_type\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_news_item_top_bar_set_color_to_resource_type_background_by_source_type\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_news_item_background_is_image\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_feed_navigation_item_background_is_image\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_installer_activity_show_power_by_as_image\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_install_manager_should_present_share_to_win_activity\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_can_home_theme_become_expired\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_list_feed_activity_team_icon_should_be_colored\",\n                \"content\": \"true\"\n            },\n            {\n                \"name\": \"config_list_feed_activity_should_non_existing_source_types_be_filtered\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_candidate_view_divider_is_image\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_should_show_external_link\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_can_list_feed_become_expired\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_settings_about_branded\",\n                \"content\": \"false\"\n            },\n            {\n                \"name\": \"config_brand_contains_elements\",\n                \"content\": \"false\"\n            }\n        ]\n    }\n}";
	
	//Map of each drawable's JSON key to its JSON object
	public Map<String, JSONObject> mMapAllDrawablesJSON;
	//Map of each drawable's JSON key to its created Drawable instance
	Map<String, Drawable> mMapAllDrawables;
	// JSON key to the Drawable setter method to invoke
	public Map<String, Method> mJsonKeyToMethodsMap;
	// JSON key to the doProcess* method of this class which handles it
	public Map<String, Method> mJsonKeyToDOProcessMethod;

	/**
	 * Names each doProcess* handler. The constructor passes a constant to
	 * DrawableMethods.findMethod and stores the returned Method under the matching JSON key in
	 * mJsonKeyToDOProcessMethod.
	 */
	public enum DoProcessMethod
	{
		METHOD_DO_PROCESS_COLORS,
		METHOD_DO_PROCESS_CORNER_RADIUS,
		METHOD_DO_PROCESS_CORNER_RADII,
		METHOD_DO_PROCESS_GRADIENT_CENTER,
		METHOD_DO_PROCESS_GRADIENT_RADIUS,
		METHOD_DO_PROCESS_GRADIENT_COLOR_SOLID,
		METHOD_DO_PROCESS_ORIENTATION,
		METHOD_DO_PROCESS_STROKE,
		METHOD_DO_PROCESS_ALFA,
		METHOD_DO_PROCESS_SHAPE,
		METHOD_DO_PROCESS_ADD_STATE,
		METHOD_DO_PROCESS_GRADIENT_TYPE,
		METHOD_DO_PROCESS_SIZE;		
	}
	
	/**
	 * Only fills the lookup tables and creates empty maps; no JSON is read here.
	 */
	public JSONUtill()
	{
		initJsonKeyToMethodsMap();
	}
	
	/**
	 * Registers up to two reflective entries per property key: the Drawable setter in
	 * mJsonKeyToMethodsMap and the doProcess* handler in mJsonKeyToDOProcessMethod.
	 * createDrawableFromJSON dispatches a key only through its handler, and the handler then
	 * fetches the setter stored under the same key.
	 */
	private void initJsonKeyToMethodsMap()
	{
		// default shape is gradient in case it not defined in the JSON
		mCurShape = ShapeType.GRADIENT;
		
		// Both maps start empty. readJSONfromFileDrawablesALL later replaces the JSON map, and
		// createDrawableFromJSON adds each finished drawable to the other.
		mMapAllDrawablesJSON = new HashMap<String, JSONObject>();
		mMapAllDrawables = new HashMap<String, Drawable>();
		
		mJsonKeyToMethodsMap = new HashMap<String, Method>();
		mJsonKeyToDOProcessMethod = new HashMap<String, Method>();
		
		// Gradient colors: doProcessColors reads the start, center and end entries and passes the
		// resulting int array to this setter.
		Method setColorsMethod = DrawableMethods.setColors();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_COLORS, setColorsMethod);
		Method processColorsMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_COLORS);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_COLORS, processColorsMethod);
		
		Method setColorMethod = DrawableMethods.setColor();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_COLOR_SOLID, setColorMethod);
		Method processColorSolidMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_GRADIENT_COLOR_SOLID);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_COLOR_SOLID, processColorSolidMethod);

		Method setGradientCenterMethod = DrawableMethods.setGradientCenter();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_CENTER, setGradientCenterMethod);
		Method processGradientCenterMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_GRADIENT_CENTER);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_CENTER, processGradientCenterMethod);

		// Shape: doProcessShape passes the integer from the key's last entry.
		Method setShapeMethod = DrawableMethods.setShape();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_SHAPE, setShapeMethod);
		Method processShapeMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_SHAPE);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_SHAPE, processShapeMethod);
		
		// process gradient type
		Method setGradientTypeMethod = DrawableMethods.setGradientType();
		// Gradient type: the setter receives the integer parsed from the key's last entry.
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_TYPE, setGradientTypeMethod);
		Method processGradientTypeMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_GRADIENT_TYPE);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_TYPE, processGradientTypeMethod);

		Method setCornerRadiusMethod = DrawableMethods.setCornerRadius();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_RADIUS_CORNER, setCornerRadiusMethod);
		Method processCornerRadiusMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_CORNER_RADIUS);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_RADIUS_CORNER, processCornerRadiusMethod);

		Method setCornerRadiiMethod = DrawableMethods.setCornerRadii();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_CORNER_RADII, setCornerRadiiMethod);
		Method processCornerRadiiMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_CORNER_RADII);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_CORNER_RADII, processCornerRadiiMethod);

		Method setStrokeMethod = DrawableMethods.setStroke();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_STROKE, setStrokeMethod);
		Method processStrokeMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_STROKE);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_STROKE, processStrokeMethod);
		
		
		Method setAlphaMethod = DrawableMethods.setAlpha();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_ALPHA, setAlphaMethod);
		Method processAlfaMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_ALFA);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_ALPHA, processAlfaMethod);
		
		Method setOrientationMethod = DrawableMethods.setOrientation();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_ORIENTATION, setOrientationMethod);
		Method processOrientationMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_ORIENTATION);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_ORIENTATION, processOrientationMethod);

		// set color filter
		Method setColorFilterMethod = DrawableMethods.setColorFilter();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_SET_COLOR_FILTER, setColorFilterMethod);
		
		//***************************** STATE LIST *************************************/
		// addState is invoked from doProcessAddState(), which resolves each drawable referenced by the state
		Method addStateMethod = DrawableMethods.addState();
		// Normal and pressed both use the addState setter and the doProcessAddState handler. Other
		// state keys such as state_focused get no entry here, so as top-level keys of a drawable
		// they are not dispatched. Any state name may still appear as an entry name inside a
		// normal or pressed block.
		mJsonKeyToMethodsMap.put(KEY_STATE_NORMAL, addStateMethod);
		Method processAddStateMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_ADD_STATE);
		mJsonKeyToDOProcessMethod.put(KEY_STATE_NORMAL, processAddStateMethod);

		Method addStatePressedMethod = DrawableMethods.addState();
		mJsonKeyToMethodsMap.put(KEY_STATE_PRESSED, addStatePressedMethod);
		Method processAddStatePressedMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_ADD_STATE);
		mJsonKeyToDOProcessMethod.put(KEY_STATE_PRESSED, processAddStatePressedMethod);
		
		// Size: doProcessSize passes width and height, using -1 for either side that is missing.
		Method setSizeMethod = DrawableMethods.setSize();
		mJsonKeyToMethodsMap.put(KEY_GRADIENT_SIZE, setSizeMethod);
		Method processSizeMethod = DrawableMethods.findMethod(JSONUtill.class, DoProcessMethod.METHOD_DO_PROCESS_SIZE);
		mJsonKeyToDOProcessMethod.put(KEY_GRADIENT_SIZE, processSizeMethod);
	}
	
	/**
	 * Reads the file one byte at a time and appends each byte as the char with the same value (0
	 * to 255), so a multi-byte encoded character shows up as several chars. A missing or
	 * unreadable file is logged, and whatever was read is returned, possibly an empty builder.
	 */
	public StringBuilder readFromFile(String fileName)
	{
		StringBuilder sb = new StringBuilder();
		File file = new File(fileName);


        FileInputStream fIn = null;
        try 
        {
        	fIn = new FileInputStream(file);
            int ch;
            while ((ch = fIn.read()) != -1)                 
                sb.append((char) ch);
        } 
        catch (IOException e) 
        {
        	LogUtils.logException(TAG, e);
        } 
        finally 
        {
        	// fIn stays null when the FileInputStream constructor throws, and then there is
        	// nothing to close.
        	if (fIn != null) 
        	{
        	    try 
        	    {
        	    	fIn.close();
        	    } 
        	    catch (IOException e) 
        	    {
        	    	e.printStackTrace();
        	    }
        	}
        }

		return sb;
	}
	/**
	 * Reads the whole stream in 50 KB chunks, decoding each chunk separately with the platform
	 * default charset, and closes the stream in finally, so callers must not reuse it afterwards.
	 * On an IOException the text read so far is returned.
	 */
	public StringBuilder readFromInputstream(InputStream iStream)
	{
		StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[1024*50];//50KB
        int bytesRead = 0;
        try
		{
        	while ((bytesRead = iStream.read(buffer)) != -1) 
			{
        		// Only the first bytesRead bytes are decoded, so bytes left in the buffer from an
        		// earlier, longer chunk are not appended.
        		sb.append(new String(buffer, 0, bytesRead));
			} 
		} 
        catch (IOException e1) 
		{
        	LogUtils.logException(TAG, e1);
		}
        finally 
        {
        	if (iStream != null) 
        	{
        	    try 
        	    {
        	    	iStream.close();
        	    } 
        	    catch (IOException e) 
        	    {
        	    	e.printStackTrace();
        	    }
        	}
        }
        return sb;
	}

	/**
	 * Expects {"resources":{"color":[{"name":…,"content":…}]}} and maps each name to the int from
	 * Color.parseColor. A repeated name keeps its last value. A JSONException is logged and the
	 * entries parsed before it are kept. Color text that cannot be parsed throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public Map<String, Integer> createColorsMapFromInputStream(InputStream iStream)
	{
		StringBuilder sb = readFromInputstream(iStream);
		Map<String, Integer> colorsMap = new HashMap<String, Integer>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(sb.toString());
			// getJSONObject and getJSONArray throw JSONException when their key is absent, so a
			// document without "resources" or "color" gives an empty map.
			JSONObject jsonObjColors = jsonObj.getJSONObject("resources");
			JSONArray jsonArrColors = jsonObjColors.getJSONArray("color");
			
			int colorsSize = jsonArrColors.length();
			for(int i = 0; i < colorsSize; i++)
			{
				JSONObject jsonObjColor = jsonArrColors.getJSONObject(i);
				String name = jsonObjColor.getString("name");
				String colorContent = jsonObjColor.getString("content");;
				int colorParsed = Color.parseColor(colorContent);
				colorsMap.put(name, colorParsed);
			}
		} 
		catch(JSONException e)
		{
			LogUtils.logException(TAG, e);
		}

		colorsMap.keySet();
		return colorsMap;
	}
	
	/**
	 * Same layout as the colors JSON, but reads the "dimen" array. Each content is converted to
	 * pixels with fromStringToDimentionPixel using the given context. Content that fails to parse
	 * is stored as 0 rather than skipped.
	 */
	public Map<String, Float> createDimensionsMapFromInputStream(InputStream iStream, Context context)
	{
		StringBuilder sb = readFromInputstream(iStream);
		Map<String, Float> dimensionsMap = new HashMap<String, Float>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(sb.toString());
			JSONObject jsonObjColors = jsonObj.getJSONObject("resources");
			JSONArray jsonArrColors = jsonObjColors.getJSONArray("dimen");
			
			int colorsSize = jsonArrColors.length();
			for(int i = 0; i < colorsSize; i++)
			{
				JSONObject jsonObjColor = jsonArrColors.getJSONObject(i);
				String name = jsonObjColor.getString("name");
				String dimension = jsonObjColor.getString("content");;
				
				float dimensionInPixels = fromStringToDimentionPixel(dimension, context);
				dimensionsMap.put(name, dimensionInPixels);
			}
		} 
		catch(JSONException e)
		{
			LogUtils.logException(TAG, e);
		}

		return dimensionsMap;
	}
	/*
	 * -- JSON example very similar to the colors or dimensions JSON
	 *  {
	    "resources": {
	        "string": [
            {
                "name": "default_long_press_duration",
                "content": "400 ms"
            },
            {
                "name": "default_render_mode",
                "content": "1"
            },
	 * 
	 */
	public Map<String, Object> createConfigsMapFromInputStream(InputStream iStream)
	{
		// Each value is typed by the array it comes from: String, Integer, Boolean, then Float
		// pixels. The arrays are read in that order, and getJSONArray throws for an absent array,
		// which stops the remaining ones. For example, JSON with no "bool" array keeps only its
		// strings and integers. A name that appears in two arrays keeps the value from the later
		// array.
		StringBuilder sb = readFromInputstream(iStream);
		Map<String, Object> configsMap = new HashMap<String, Object>();
		
		try
		{
			JSONObject jsonObj = new JSONObject(sb.toString());
			JSONObject jsonObjConfigs = jsonObj.getJSONObject("resources");
			JSONArray jsonArrConfigsString = jsonObjConfigs.getJSONArray("string");
			for(int stringIdx = 0; stringIdx < jsonArrConfigsString.length(); stringIdx++)
			{
				JSONObject jsonObjConfig = jsonArrConfigsString.getJSONObject(stringIdx);
				String name = jsonObjConfig.getString("name");
				String content = jsonObjConfig.getString("content");;
				configsMap.put(name, (Object)content);
			}
			
			JSONArray jsonArrConfigsInteger = jsonObjConfigs.getJSONArray("integer");
			for(int integerIdx= 0; integerIdx < jsonArrConfigsInteger.length(); integerIdx++)
			{
				JSONObject jsonObjConfig = jsonArrConfigsInteger.getJSONObject(integerIdx);
				String name = jsonObjConfig.getString("name");
				String content = jsonObjConfig.getString("content");;
				// Integer.parseInt throws NumberFormatException for content such as "400 ms". Only
				// JSONException is caught, so that exception leaves this method.
				Integer integerValue = Integer.parseInt(content);
				configsMap.put(name, integerValue);
			}
			
			JSONArray jsonArrConfigsBool = jsonObjConfigs.getJSONArray("bool");
			for(int boolIdx = 0; boolIdx < jsonArrConfigsBool.length(); boolIdx++)
			{
				JSONObject jsonObjConfig = jsonArrConfigsBool.getJSONObject(boolIdx);
				String name = jsonObjConfig.getString("name");
				String content = jsonObjConfig.getString("content");;
				// Boolean.parseBoolean yields true only for "true" in any letter case; "1" or
				// "yes" become false.
				Boolean boolValue = Boolean.parseBoolean(content);
				configsMap.put(name, boolValue);
			}
			
			JSONArray jsonArrConfigsFloat = jsonObjConfigs.getJSONArray("dimen");
			// Dimension contents are converted to pixels with the application instance as context.
			// For example, "14dp" at density 2.0 becomes 28.0f.
			for(int floatIdx = 0; floatIdx < jsonArrConfigsFloat.length(); floatIdx++)
			{
				JSONObject jsonObjConfig = jsonArrConfigsFloat.getJSONObject(floatIdx);
				String name = jsonObjConfig.getString("name");
				String content = jsonObjConfig.getString("content");
				
				//we should convert the content - for example: 14dip --> 14dip * displayMetrics.density 
				float dimensionInPixels = fromStringToDimentionPixel(content, KiboApplication.getInstance());
				
				configsMap.put(name, dimensionInPixels);
			}
		} 
		catch(JSONException e)
		{
			LogUtils.logException(TAG, e);
		}

		return configsMap;
	}


	/**
	 * Parses the drawables JSON, whose top-level keys name drawables, and keeps only keys whose
	 * value is a JSON object. Text that cannot be parsed is logged and treated as an empty object,
	 * giving an empty map. The result also replaces mMapAllDrawablesJSON, which
	 * createDrawableFromJSON reads, so this call must come before drawable creation.
	 */
	public Map<String, JSONObject> readJSONfromFileDrawablesALL(InputStream iStream)
	{
		Map<String, JSONObject> mapOfDrawables = new HashMap<String, JSONObject>();
		
		StringBuilder sb = readFromInputstream(iStream);
		
        JSONObject jObject = null;
        
		try 
		{
			jObject = new JSONObject(sb.toString());
		} 
		catch (JSONException e)
		{
			LogUtils.logException(TAG, e);
			jObject = new JSONObject();
		}// create JSONObject from JSON file
        
        // get iterator on all keys --> iterate all drawables in all states and generate the proper map
        Iterator<String> iter = jObject.keys();

        
        while (iter.hasNext())
        {
        	String key = iter.next();
        	try 
        	{
				Object value = jObject.get(key);
				// A string or number at the top level is not a drawable description and is
				// skipped.
				if (value instanceof JSONObject)
				{
					JSONObject drawable = jObject.getJSONObject(key);
					
					mapOfDrawables.put(key, drawable);
				}
			} 
        	catch (JSONException e) 
			{
				LogUtils.logException(TAG, e);
			}
        }
        
        mMapAllDrawablesJSON = mapOfDrawables;
		return mapOfDrawables;
	}
	
	/**
	 * Each property object holds an array under its own key, e.g.
	 * {"gradient_colors":[{"name":"startColor","content":…}]}. The returned array is as long as
	 * that JSON array. With 3 entries, start, center and end fill slots 0, 1 and 2. With 2, start
	 * and end fill 0 and 1 and centerColor is ignored. With 1, only startColor is used. Unfilled
	 * slots stay 0, a missing array returns {0, 0}, and drawable must be non-null.
	 */
	public int[] getParamsForGradientSetColors(JSONObject drawable, String jsonName)
	{
		int retInts[] = new int[]{0,0};
		
		String name = null;
		try 
		{
			JSONArray colorsArr = drawable.getJSONArray(jsonName);
		
			int length = colorsArr.length();
			retInts = new int[length];
			for (int i = 0; i < length; ++i)
			{
				JSONObject color = colorsArr.getJSONObject(i);
				name = color.getString(KEY_NAME);
				int intValue = ThemeResources.parseColor(color.getString(KEY_CONTENT));
				if(name.equalsIgnoreCase("startColor"))
				{
					retInts[0] = intValue;
				}
				if(name.equalsIgnoreCase("centerColor") && (length > 2))
				{
					retInts[length-2] = intValue;
				}
				if(name.equalsIgnoreCase("endColor") && (length > 1))
				{
					retInts[length-1] = intValue;
				}
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return retInts;
	}
	/**
	 * Each entry overwrites the result, so the last entry's content wins whatever its name.
	 * Returns 0 when the array is missing or empty.
	 */
	public float getParamsForGradientCornerRadius(JSONObject drawable, String jsonName)
	{	
		float cornerRadiiFloat = 0;
		String name = null;
		try 
		{
			JSONArray cornerRadiiArr = drawable.getJSONArray(jsonName);
			int length = cornerRadiiArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject cornerRadius = cornerRadiiArr.getJSONObject(i);
				name = cornerRadius.getString(KEY_NAME);
				cornerRadiiFloat = ThemeResources.parseDimension(cornerRadius.getString(KEY_CONTENT));
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return cornerRadiiFloat;
	}

	
	/**
	 * Returns eight floats as four (x, y) pairs, with both values of a pair set equal so each
	 * corner is circular. topLeft fills slots 0-1, topRight 2-3, bottomLeft 4-5 and bottomRight
	 * 6-7. A corner not named stays 0, and names are matched ignoring case.
	 */
	public float[] getParamsForGradientCornerRadii(JSONObject drawable, String jsonName)
	{
		float cornerRadiiFloat[] = new float[8];
		JSONArray gradientRadii;
		
		String name = null;
		try 
		{
			gradientRadii = drawable.getJSONArray(jsonName);
			
			int length = gradientRadii.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject cornerRadius = gradientRadii.getJSONObject(i);
				name = cornerRadius.getString(KEY_NAME);
				float floatValue = ThemeResources.parseDimension(cornerRadius.getString(KEY_CONTENT));				
				if(name.equalsIgnoreCase("topLeftRadius"))
				{
					cornerRadiiFloat[0] = floatValue;
					cornerRadiiFloat[1] = floatValue;
				}
				if(name.equalsIgnoreCase("topRightRadius"))
				{
					cornerRadiiFloat[2] = floatValue;
					cornerRadiiFloat[3] = floatValue;
				}
				if(name.equalsIgnoreCase("bottomLeftRadius"))
				{
					cornerRadiiFloat[4] = floatValue;
					cornerRadiiFloat[5] = floatValue;
				}
				if(name.equalsIgnoreCase("bottomRightRadius"))
				{
					cornerRadiiFloat[6] = floatValue;
					cornerRadiiFloat[7] = floatValue;
				}				
			}			
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return cornerRadiiFloat;
	}	

	/**
	 * Defaults to (0.5, 0.5). Entries are read only when the array has exactly two. With one or
	 * three entries the default is returned unchanged, and an entry named neither centerX nor
	 * centerY is ignored.
	 */
	public float[] getParamsForGradientCenter(JSONObject drawable, String jsonName)
	{
		float centerXY[] = new float[]{0.5f, 0.5f};
		JSONArray gradientCenter;
		
		String name = null;
		try 
		{
			gradientCenter = drawable.getJSONArray(jsonName);
			
			int length = gradientCenter.length();
			if(length == 2)
			{
				for (int i = 0; i < length; ++i)
				{
					JSONObject center = gradientCenter.getJSONObject(i);
					name = center.getString(KEY_NAME);
					float floatValue = ThemeResources.parseDimension(center.getString(KEY_CONTENT));
					if(name.equalsIgnoreCase("centerX"))
					{
						centerXY[0] = floatValue;
					}
					if(name.equalsIgnoreCase("centerY"))
					{
						centerXY[1] = floatValue;
					}
				}
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return centerXY;
	}

	/**
	 * Follows the same last-entry-wins rule as the corner radius and returns 0 when the array is
	 * missing or empty.
	 */
	public float getParamsForGradientRadius(JSONObject drawable, String jsonName)
	{	
		float gradRadiusFloat = 0;
		String name = null;
		try 
		{
			JSONArray gradRadiusArr = drawable.getJSONArray(jsonName);
			int length = gradRadiusArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject gradRadius = gradRadiusArr.getJSONObject(i);
				name = gradRadius.getString(KEY_NAME);
				gradRadiusFloat = ThemeResources.parseDimension(gradRadius.getString(KEY_CONTENT));
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return gradRadiusFloat;
	}

	/**
	 * Returns the last entry's content as a color via ThemeResources.parseColor, or 0 when the
	 * array is missing or empty.
	 */
	public int getParamsForGradientColorSolid(JSONObject drawable, String jsonName)
	{	
		int colorSolid = 0;
		String name = null;
		try 
		{
			JSONArray colorSolidArr = drawable.getJSONArray(jsonName);
			int length = colorSolidArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject colorSolidObj = colorSolidArr.getJSONObject(i);
				name = colorSolidObj.getString(KEY_NAME);
				colorSolid = ThemeResources.parseColor(colorSolidObj.getString(KEY_CONTENT));
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return colorSolid;
	}
	
	/**
	 * Returns BOTTOM_TOP when the array is missing or empty. Otherwise the last entry's content is
	 * mapped by fromStringToGradientOrientation, which also falls back to BOTTOM_TOP for unknown
	 * text.
	 */
	public GradientDrawable.Orientation getParamsForOrientation(JSONObject drawable, String jsonName)
	{	
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
		String name = null;
		try 
		{
			JSONArray orientationArr = drawable.getJSONArray(jsonName);
			int length = orientationArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject orientationObj = orientationArr.getJSONObject(i);
				name = orientationObj.getString(KEY_NAME);
				String orienatationStr = orientationObj.getString(KEY_CONTENT);
				orientation = fromStringToGradientOrientation(orienatationStr);
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return orientation;
	}

	/**
	 * Returns {width in pixels truncated to int, color}. Entries named "width" and "color" (any
	 * case) fill the two slots, and a slot with no entry stays 0. For example, a parsed width of
	 * 1.5 becomes 1.
	 */
	public int[] getParamsForStroke(JSONObject drawable, String jsonName)
	{	
		int[] strokeParamsArr = new int[2];
		String name = null;
		try 
		{
			JSONArray strokeParamsJsonAr = drawable.getJSONArray(jsonName);
			int length = strokeParamsJsonAr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject strokeParamObj = strokeParamsJsonAr.getJSONObject(i);
				name = strokeParamObj.getString(KEY_NAME);
				String content = strokeParamObj.getString(KEY_CONTENT);
				if(name.equalsIgnoreCase(KEY_STROKE_WIDTH))
				{
					strokeParamsArr[0] = (int) ThemeResources.parseDimension(content);
				}
				if(name.equalsIgnoreCase(KEY_STROKE_COLOR))
				{
					strokeParamsArr[1] = ThemeResources.parseColor(content);
				}
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return strokeParamsArr;
	}
	
	/**
	 * 255 is fully opaque and is returned when the array is missing or empty. Otherwise the last
	 * entry's content is read as a plain number when it holds only digits, and otherwise goes
	 * through Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
	 */
	public int getParamsForAlfa(JSONObject drawable, String jsonName)
	{
		int alfaInt = 255;
		
		String name = null;
		try 
		{
			JSONArray alfaArr = drawable.getJSONArray(jsonName);
			int length = alfaArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject alfa = alfaArr.getJSONObject(i);
				name = alfa.getString(KEY_NAME);
				String alfaStrVal = alfa.getString(KEY_CONTENT);
				alfaInt = TextUtils.isDigitsOnly(alfaStrVal) ? Integer.parseInt(alfaStrVal) : Color.parseColor(alfaStrVal);
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return alfaInt;
	}
	
	/**
	 * Returns the last entry's content parsed with Integer.parseInt, or 0 when the array is
	 * missing or empty. Non-numeric content throws NumberFormatException, which is not caught
	 * here.
	 */
	public int getParamsForShape(JSONObject drawable, String jsonName)
	{
		int shape = 0;
		
		String name = null;
		try 
		{
			JSONArray shapeArr = drawable.getJSONArray(jsonName);
			int length = shapeArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject shapeObj = shapeArr.getJSONObject(i);
				name = shapeObj.getString(KEY_NAME);
				String shapeStrValue = shapeObj.getString(KEY_CONTENT);
				shape = Integer.parseInt(shapeStrValue);
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return shape;
	}	

	/**
	 * Maps each entry's name (a state such as state_pressed) to its content (the key of another
	 * top-level drawable). Because a HashMap is used, a repeated state name keeps its last
	 * drawable, and entries come back in no set order.
	 */
	public Map<String, String> getParamsForAddState(JSONObject drawable, String jsonName)
	{
		Map<String, String> addStateParams = new HashMap<String, String>();
		
		String name = null, content = null;
		try 
		{
			JSONArray addStateP = drawable.getJSONArray(jsonName);
			int length = addStateP.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject addStateObj = addStateP.getJSONObject(i);
				name = addStateObj.getString(KEY_NAME);
				content = addStateObj.getString(KEY_CONTENT);
				
				addStateParams.put(name, content);
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return addStateParams;
	}	

	/**
	 * this is used only in the beginning of the json where written the type - gradient or state list for each drawable 
	 */
	public enum ShapeType{GRADIENT, STATE_LIST};
	/**
	 * Shared across createDrawableFromJSON calls. Each call sets it from "type_shape", and a
	 * drawable without one is built with whatever the previous call left, GRADIENT at first.
	 * Recursive calls for state-list members change it as well.
	 */
	public ShapeType mCurShape;
	
	/************ STATE LIST KEY NAMES ***********************/
	public static final String KEY_STATE_LIST					= "state_list";
	/**
	 * These names serve both as top-level keys of a state-list drawable and as entry names inside
	 * those blocks; getStateFromString maps them to Android state attributes.
	 */
	public static final String KEY_STATE_NORMAL				= "state_normal";
	public static final String KEY_STATE_PRESSED				= "state_pressed";
	public static final String KEY_STATE_FOCUSED				= "state_focused";
	public static final String KEY_STATE_CHECKED				= "state_checked";
	public static final String KEY_STATE_ENABLED				= "state_enabled";
	public static final String KEY_STATE_SELECTED				= "state_selected";
	/************ END ****** STATE LIST KEY NAMES ***********************/
	
	
	/********* GRADIENT KEY NAMES ************************* **/
	public static final String KEY_GRADIENT					= "gradient";
	/**
	 * Values of type_shape's "name", compared ignoring case. KEY_GRADIENT and KEY_STATE_LIST hold
	 * the same two strings.
	 */
	public static final String KEY_TYPE_GRADIENT				= "gradient";
	public static final String KEY_TYPE_STATE_LIST				= "state_list";

	public static final String KEY_GRADIENT_CORNER_RADII 	= "corners_radii";
	public static final String KEY_GRADIENT_RADIUS_CORNER 	= "corners_radius";
	public static final String KEY_GRADIENT_CENTER 			= "gradient_center";
	public static final String KEY_GRADIENT_CENTER_X 			= "centerX";
	public static final String KEY_GRADIENT_CENTER_Y 			= "centerY";
	public static final String KEY_GRADIENT_COLOR_SOLID 		= "gradient_color_solid";
	
	public static final String KEY_GRADIENT_COLORS 			= "gradient_colors";
	
	/**
	 * Entry names inside gradient_colors. getParamsForGradientSetColors compares against literals
	 * equal to these.
	 */
	public static final String KEY_GRADIENT_COLOR_START 		= "startColor";
	public static final String KEY_GRADIENT_COLOR_CENTER 		= "centerColor";
	public static final String KEY_GRADIENT_COLOR_END 			= "endColor";
	public static final String KEY_GRADIENT_TYPE 			= "type";
	
	public static final String KEY_GRADIENT_ORIENTATION 		= "orientation";
	public static final String KEY_GRADIENT_STROKE 			= "stroke";
	public static final String KEY_GRADIENT_TOP_LEFT_RADIUS 	= "topLeftRadius";
	public static final String KEY_GRADIENT_TOP_RIGHT_RADIUS = "topRightRadius";
	public static final String KEY_GRADIENT_BOTTOM_LEFT_RADIUS = "bottomLeftRadius";
	public static final String KEY_GRADIENT_BOTTOM_RIGHT_RADIUS = "bottomRightRadius";
	/********  END GRADIENT KEY NAMES ************************* **/

	/******** OTHER DRAWABLE KEY NAMES ************************** */
	public static final String KEY_GRADIENT_SIZE 			= "size";
	public static final String KEY_SIZE_WIDTH 				= "width";
	public static final String KEY_SIZE_HEIGHT 				= "height";
	
	/**
	 * Shares the string "width" with KEY_SIZE_WIDTH. The two never clash because each is matched
	 * only within its own property's array.
	 */
	public static final String KEY_STROKE_WIDTH 				= "width";
	public static final String KEY_STROKE_COLOR				= "color";
	
	public static final String KEY_GRADIENT_PADDING 			= "padding";
	/******** END OTHER DRAWABLE KEY NAMES ************************** */

	public static final String KEY_GRADIENT_ALPHA 			= "alpha";
	public static final String KEY_GRADIENT_SHAPE 			= "shape";
	public static final String KEY_GRADIENT_SET_COLOR_FILTER = "color_filter";

	/**
	 * Every property entry is an object with these two fields: name selects the slot and content
	 * holds the value text.
	 */
	private static final String KEY_NAME						= "name";
	private static final String KEY_CONTENT						= "content";
	
	
	/**
	 * Accepted orientation words, matched ignoring case by fromStringToGradientOrientation.
	 */
	public static final String ORIENTATION_BOTTOM_TOP			= "BOTTOM_TOP";
	public static final String ORIENTATION_BL_TR				= "BL_TR";
	public static final String ORIENTATION_BR_TL				= "BR_TL";
	public static final String ORIENTATION_TOP_BOTTOM			= "TOP_BOTTOM";
	public static final String ORIENTATION_TL_BR				= "TL_BR";
	public static final String ORIENTATION_TR_BL				= "TR_BL";
	public static final String ORIENTATION_LEFT_RIGHT			= "LEFT_RIGHT";
	public static final String ORIENTATION_RIGHT_LEFT			= "RIGHT_LEFT";	
	
	/**
	 * Unit suffixes for fromStringToDimentionPixel. They are tested in this order with contains(),
	 * so the first one found anywhere in the text decides the unit.
	 */
	public static final String DP								= "dp";
	public static final String DIP								= "dip";
	public static final String SP								= "sp";
	public static final String IN								= "in";
	public static final String MM								= "mm";
	

	/**
	 * Maps a state name to the state set for StateListDrawable.addState. state_normal and any
	 * unknown name give StateSet.WILD_CARD, which matches every state. Each known name yields a
	 * one-element array, so a single entry cannot combine states. stateStr must be non-null.
	 */
	public static int[] getStateFromString(String stateStr)
	{
		int[] retState = StateSet.WILD_CARD;
		
		if(stateStr.equalsIgnoreCase(KEY_STATE_NORMAL))
		{
			retState = StateSet.WILD_CARD;
		}
		if(stateStr.equalsIgnoreCase(KEY_STATE_PRESSED))
		{
			retState = new int[] {android.R.attr.state_pressed};
		}
		if(stateStr.equalsIgnoreCase(KEY_STATE_FOCUSED))
		{
			retState = new int[] {android.R.attr.state_focused};
		}
		if(stateStr.equalsIgnoreCase(KEY_STATE_CHECKED))
		{
			retState = new int[] {android.R.attr.state_checked};
		}
		if(stateStr.equalsIgnoreCase(KEY_STATE_ENABLED))
		{
			retState = new int[] {android.R.attr.state_enabled};
		}
		if(stateStr.equalsIgnoreCase(KEY_STATE_SELECTED))
		{
			retState = new int[] {android.R.attr.state_selected};
		}
		
		return retState;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for text it cannot parse, and this method
	 * lets that exception through.
	 */
	public int fromStringToColor(String contentJSONObject)
	{
		return Color.parseColor(contentJSONObject);
	}
	
	/**
	 * Converts text with a unit suffix to pixels: dp and dip multiply by density, sp by
	 * scaledDensity, in by xdpi, and mm by xdpi times the mm-to-inch factor. A bare number is
	 * taken as pixels. For example, "14dp" at density 2.0 gives 28.0, and "10mm" at xdpi 320 gives
	 * about 125.98.
	 */
	public static float fromStringToDimentionPixel(String dimens, Context context)
	{
		float parsedDimension = 0;
		// context must be non-null, because its metrics are read before the try; a null context
		// throws instead of returning 0.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();		
		float scaledDensity = displayMetrics.scaledDensity;
		float density = displayMetrics.density;
		float xdpi = displayMetrics.xdpi;
		float ydpi = displayMetrics.ydpi;
		float densityDpi = displayMetrics.densityDpi;

		try
		{
			// dp is tested before dip, but "dip" does not contain "dp", so "14dip" still reaches
			// the dip branch. Each suffix is found by contains() but cut off by length, so it must
			// end the text. For example, "dp14" leaves "dp" to parse, which fails and gives 0.
			if(dimens.contains(DP))//dp - density independent pixels 
			{
				String dpsub = dimens.substring(0, dimens.length() - DP.length());
				float parseFloat = Float.parseFloat(dpsub);
				
				parsedDimension = parseFloat * density;
			}
			else if(dimens.contains(DIP))//dip - density independent pixels 
			{
				String dpsub = dimens.substring(0, dimens.length() - DIP.length());
				float parseFloat = Float.parseFloat(dpsub);
				
				parsedDimension = parseFloat * density;
			}
			else if(dimens.contains(SP))//sp - scale independent pixels 
			{
				String dpsub = dimens.substring(0, dimens.length() - SP.length());
				float parseFloat = Float.parseFloat(dpsub);
				
				parsedDimension = parseFloat * scaledDensity;
			}
			else if(dimens.contains(IN))//in - inches 
			{
				String dpsub = dimens.substring(0, dimens.length() - IN.length());
				float parseFloat = Float.parseFloat(dpsub);
				
				parsedDimension = parseFloat * xdpi;
			}
			else if(dimens.contains(MM))//mm - millimeters 
			{
				String dpsub = dimens.substring(0, dimens.length() - MM.length());
				float parseFloat = Float.parseFloat(dpsub);
				
				parsedDimension = parseFloat * xdpi * 0.03937008f;//0.03937008 is from mm to inch
			}
			else//no suffix - value is already in pixels
			{
				parsedDimension = Float.parseFloat(dimens);
			}
		}
		catch(Exception exc)//in case failed to parse set to 0
		{
			// Nothing to do here: parsedDimension still holds 0, so input such as "abc" or a null
			// dimens returns 0.
			;
		}
		
		return parsedDimension;
	}
	 
	/**
	 * Adds the pressed state and then the normal state to the StateListDrawable
	 * and removes both keys from the map.
	 * 
	 * @param mapOfdDrawablesToUpdate
	 * @param drawable
	 */
	private void createStateListDrawable(Map<String, JSONObject> mapOfdDrawablesToUpdate, Drawable drawable)
	{
		// Pressed is added before normal because StateListDrawable uses the first entry whose
		// state set matches. The normal entry's WILD_CARD matches every state, so if it were added
		// first it would hide the pressed drawable. Each key is removed afterwards so the dispatch
		// loop in createDrawableFromJSON does not add it a second time.
		if(mapOfdDrawablesToUpdate.containsKey(KEY_STATE_PRESSED))
		{
			try 
			{
				Method doProcessAddState = mJsonKeyToDOProcessMethod.get(KEY_STATE_PRESSED);
				doProcessAddState.invoke(this, KEY_STATE_PRESSED, mapOfdDrawablesToUpdate, drawable);
			} 
			catch (IllegalAccessException e) 
			{
				LogUtils.logException(TAG, e);
			} 
			catch (InvocationTargetException e) 
			{
				LogUtils.logException(TAG, e);
			}
			mapOfdDrawablesToUpdate.remove(KEY_STATE_PRESSED);
		}
		if(mapOfdDrawablesToUpdate.containsKey(KEY_STATE_NORMAL))
		{
			try 
			{
				Method doProcessAddState = mJsonKeyToDOProcessMethod.get(KEY_STATE_NORMAL);
				doProcessAddState.invoke(this, KEY_STATE_NORMAL, mapOfdDrawablesToUpdate, drawable);
			} 
			catch (IllegalAccessException e) 
			{
				LogUtils.logException(TAG, e);
			} 
			catch (InvocationTargetException e) 
			{
				LogUtils.logException(TAG, e);
			}
			mapOfdDrawablesToUpdate.remove(KEY_STATE_NORMAL);
		}
	}
	
	/**
	 * Builds the drawable for one top-level key of mMapAllDrawablesJSON. Object-valued children
	 * other than type_shape are gathered into a working map, and the drawable is created with its
	 * colors or state entries first. Each remaining key is then dispatched to its handler and
	 * removed, and the result is cached in mMapAllDrawables and returned. jsonKey must exist in
	 * mMapAllDrawablesJSON, since a null lookup throws NullPointerException.
	 */
	public  Drawable createDrawableFromJSON(String jsonKey)
	{
		Drawable drawableToReturn = null;
		
		Map<String, JSONObject> mapOfdDrawablesToUpdate = new HashMap<String, JSONObject>();
		
		JSONObject jsonDrawable = mMapAllDrawablesJSON.get(jsonKey);
		try 
		{
			// type_shape is an object whose "name" is gradient or state_list. Any other name
			// leaves mCurShape as it was.
			String typeShape = jsonDrawable.getJSONObject("type_shape").getString(KEY_NAME);
			if(typeShape.equalsIgnoreCase(KEY_TYPE_GRADIENT))
			{
				mCurShape = ShapeType.GRADIENT;
			}
			if(typeShape.equalsIgnoreCase(KEY_TYPE_STATE_LIST))
			{
				mCurShape = ShapeType.STATE_LIST;
			}
		} catch (JSONException e) 
		{
			e.getMessage();//missing shape - the current shape is kept
		}
		
		// build the hash of all jsons
		// get iterator on all keys --> iterate all drawables in all states and generate the proper map
        Iterator<String> iter = jsonDrawable.keys();
        // Non-object values are skipped, and type_shape is left out because it was consumed above.
        while (iter.hasNext())
        {
        	String key = iter.next();
        	try 
        	{
				Object value = jsonDrawable.get(key);
				if (value instanceof JSONObject)
				{
					JSONObject drawable = jsonDrawable.getJSONObject(key);
					
					if(!key.equalsIgnoreCase("type_shape"))
					{
						mapOfdDrawablesToUpdate.put(key, drawable);
					}					
				}
			} 
        	catch (JSONException e) 
			{
				LogUtils.logException(TAG, e);
			}
        	
        }	
        
		// if it is state list - create StateListDrawable and later in the code it automatically add the drawables to it
		if(mCurShape == ShapeType.GRADIENT)
		{
			int[] colors;
			GradientDrawable.Orientation mColorGradientOrientation;

			// With a registered colors handler, the drawable starts empty and gets its colors
			// through doProcessColors. Without one, the else branch builds it from colors and
			// orientation at once and drops the orientation key so it is not applied twice.
			Method doProcessColors = mJsonKeyToDOProcessMethod.get(KEY_GRADIENT_COLORS);
			drawableToReturn = new GradientDrawable();
			
			if(doProcessColors != null)
			{
				try 
				{
					// If the JSON has no gradient_colors, the handler receives a null object and
					// throws. The error arrives here as InvocationTargetException and is logged,
					// and the drawable is left without those colors.
					doProcessColors.invoke(this, KEY_GRADIENT_COLORS, mapOfdDrawablesToUpdate, drawableToReturn);			
				} 
				catch (IllegalAccessException e) 
				{
					LogUtils.logException(TAG, e);
				} 
				catch (InvocationTargetException e) 
				{
					LogUtils.logException(TAG, e);
				}
			}
			else
			{
				// This path needs both gradient_colors and orientation in the JSON. A missing one
				// is a null object, and its getter throws NullPointerException.
				colors = getParamsForGradientSetColors(mapOfdDrawablesToUpdate.get(KEY_GRADIENT_COLORS), KEY_GRADIENT_COLORS);
				mColorGradientOrientation = getParamsForOrientation(mapOfdDrawablesToUpdate.get(KEY_GRADIENT_ORIENTATION), KEY_GRADIENT_ORIENTATION);
			
				drawableToReturn = new GradientDrawable(mColorGradientOrientation, colors);
				if(mapOfdDrawablesToUpdate.containsKey(KEY_GRADIENT_ORIENTATION))
				{
					mapOfdDrawablesToUpdate.remove(KEY_GRADIENT_ORIENTATION);
				}
				
			}
			// Removed so the dispatch loop below does not apply the colors a second time.
			if(mapOfdDrawablesToUpdate.containsKey(KEY_GRADIENT_COLORS))
			{
				mapOfdDrawablesToUpdate.remove(KEY_GRADIENT_COLORS);
			}
		}
		else if(mCurShape == ShapeType.STATE_LIST)
		{
			drawableToReturn = new StateListDrawable();
		}
		
		// Only the state-list path reaches here. The pressed and normal entries are attached and
		// removed before the generic loop runs.
		if(drawableToReturn instanceof StateListDrawable)
		{
			createStateListDrawable(mapOfdDrawablesToUpdate, drawableToReturn);
		}
		// mutate() gives the drawable its own state, so the setter calls below do not change other
		// drawables that share its constant state.
		drawableToReturn.mutate();
		
		// process all other elements
		Iterator<Map.Entry<String, JSONObject>> entrysUpdate = mapOfdDrawablesToUpdate.entrySet().iterator();
		
		// Each leftover key goes to its registered handler, and keys without one are skipped. The
		// working map is a HashMap, so properties are applied in no fixed order.
		while(entrysUpdate.hasNext())
		{
			String jsonKeyToProcess = entrysUpdate.next().getKey();			
			try 
			{
				// the doProcess* method registered for this key
				Method instanceMethodDO  = mJsonKeyToDOProcessMethod.get(jsonKeyToProcess);
						
				if(instanceMethodDO != null)
				{
					instanceMethodDO.invoke(this, jsonKeyToProcess, mapOfdDrawablesToUpdate, drawableToReturn);
				}
			} 
			catch (IllegalAccessException e) 
			{
				LogUtils.logException(TAG, e);
			} 
			catch (InvocationTargetException e) 
			{
				LogUtils.logException(TAG, e);
			}
			
			// Removing through the iterator empties the working map, including keys that had no
			// handler, without a ConcurrentModificationException.
			entrysUpdate.remove();
		}

		// store drawable after update
		mMapAllDrawables.put(jsonKey, drawableToReturn);
		
		return drawableToReturn;
	}

	/**
	 * Loads the drawables JSON, then builds each top-level drawable not yet cached. State lists
	 * may build their members first, and the containsKey check then skips those members. Returns
	 * the mMapAllDrawables field itself, so it also holds drawables from earlier calls.
	 */
	public Map<String, Drawable> createDrawablesAllMapFromInputStream(InputStream is, JSONUtill jsonUtill)
	{
		String jsonKey = null;
		Map<String, JSONObject> mapOfDrawablesJSON = readJSONfromFileDrawablesALL(is);
		// get iterator on all keys --> iterate all drawables in all states and generate the proper map
		for (Map.Entry<String, JSONObject> entry : mapOfDrawablesJSON.entrySet()) 
		{
			jsonKey = entry.getKey();
			if(!mMapAllDrawables.containsKey(jsonKey))//skip drawables already created while resolving state lists
			{
				createDrawableFromJSON(jsonKey);
			}
		}
		
		return mMapAllDrawables;	
	}
	
	/**
	 * Compares the text with each orientation word in turn, ignoring case. The words are distinct,
	 * so at most one assignment changes the result, and unknown text stays BOTTOM_TOP.
	 */
	private GradientDrawable.Orientation fromStringToGradientOrientation(String orientation)
	{
		GradientDrawable.Orientation retOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
		
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_BOTTOM_TOP)) ? GradientDrawable.Orientation.BOTTOM_TOP : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_BL_TR)) ? GradientDrawable.Orientation.BL_TR : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_BR_TL)) ? GradientDrawable.Orientation.BR_TL : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_TOP_BOTTOM)) ? GradientDrawable.Orientation.TOP_BOTTOM : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_TL_BR)) ? GradientDrawable.Orientation.TL_BR : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_TR_BL)) ? GradientDrawable.Orientation.TR_BL : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_LEFT_RIGHT)) ? GradientDrawable.Orientation.LEFT_RIGHT : retOrientation;
		retOrientation = (orientation.equalsIgnoreCase(ORIENTATION_RIGHT_LEFT)) ? GradientDrawable.Orientation.RIGHT_LEFT : retOrientation;
		
		return retOrientation;
	}
	
	/**
	 * Each doProcess* handler follows one pattern: take the setter registered for jsonKey, read
	 * its arguments from mapOfDrawables.get(jsonKey) with the matching getParamsFor* method, and
	 * invoke the setter on drawable, logging reflection failures. Here the int array is wrapped in
	 * an Object[] so invoke receives it as the single argument.
	 */
	public  void doProcessColors(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int[] colors = getParamsForGradientSetColors((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, new Object[]{colors});
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * Passes the float boxed as a Float, which reflection unboxes for the setter's float
	 * parameter.
	 */
	public void doProcessCornerRadius(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		float cornerRadius = getParamsForGradientCornerRadius((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, cornerRadius);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * The eight-float array is wrapped the same way as the colors so it arrives as one argument.
	 */
	public void doProcessCornerRadii(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		float[] cornerRadiiX4 = getParamsForGradientCornerRadii((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, new Object[]{cornerRadiiX4});
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}

	/**
	 * The two center coordinates, (0.5, 0.5) by default, go to the setter as two separate
	 * arguments.
	 */
	public void doProcessGradientCenter(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		float[] centerXY = getParamsForGradientCenter((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, centerXY[0], centerXY[1]);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * The radius is 0 when the key's array is missing or empty.
	 */
	public void doProcessGradientRadius(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		float gradientRadius = getParamsForGradientRadius((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, gradientRadius);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}

	/**
	 * Passes the solid color as one int, which is 0 if the array is missing or empty.
	 */
	public  void doProcessGradientColorSolid(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int colorSolid = getParamsForGradientColorSolid((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, colorSolid);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}

	public void doProcessOrientation(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		GradientDrawable.Orientation orientation = getParamsForOrientation((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, orientation);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * Width goes first and color second, matching the {width, color} order getParamsForStroke
	 * returns.
	 */
	public  void doProcessStroke(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int[] strokeWidthColor = getParamsForStroke((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, strokeWidthColor[0], strokeWidthColor[1]);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * alfaInt is 255 unless the JSON sets a value. An unparseable value throws out of
	 * getParamsForAlfa and reaches the reflective caller as InvocationTargetException.
	 */
	public  void doProcessAlfa(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int alfaInt = getParamsForAlfa((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, alfaInt);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	/**
	 * Content that is not a number throws NumberFormatException here, which createDrawableFromJSON
	 * receives as InvocationTargetException and logs.
	 */
	public  void doProcessShape(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int shape = getParamsForShape((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, shape);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	/**
	 * A size side not given in the JSON is passed to the setter as -1.
	 */
	public  void doProcessSize(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int[] sizes = getParamsForSize((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, sizes[0], sizes[1]);//width, height
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}
	
	/**
	 * Attaches each state named in this key's block to drawable, which must be a StateListDrawable
	 * because the registered setter is addState. Each referenced drawable comes from
	 * mMapAllDrawables or is built on the spot by createDrawableFromJSON, which caches it.
	 * References must not form a cycle: a drawable is cached only after it is fully built, so a
	 * list that names itself recurses without end.
	 */
	public  void doProcessAddState(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);//Method addState, StateListDrawable instance 
		Map<String, String> stateName_DrawableMap = getParamsForAddState((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		Drawable drawableCur = null;
		String stateDrawableJSON = KEY_STATE_NORMAL;
		String stateStr = KEY_STATE_NORMAL;
		int[] stateDrawableState = StateSet.WILD_CARD;
		
		// Entries come from a HashMap, so within one block they are added in no fixed order. When
		// one block names several states, a WILD_CARD entry added early can hide the others.
		Iterator<Map.Entry<String, String>> entryStateListItems = stateName_DrawableMap.entrySet().iterator();
		while(entryStateListItems.hasNext())
		{
			Map.Entry<String, String> entryStateListItem = entryStateListItems.next();
			stateStr = entryStateListItem.getKey();
			stateDrawableJSON = entryStateListItem.getValue();
			
			stateDrawableState = getStateFromString(stateStr);
			
			// A referenced key missing from mMapAllDrawablesJSON makes createDrawableFromJSON
			// throw NullPointerException. That exception leaves this handler, so the remaining
			// entries of the block are not added.
			if(mMapAllDrawables.containsKey(stateDrawableJSON))
			{
				drawableCur = mMapAllDrawables.get(stateDrawableJSON);
			}
			else
			{
				//create it recursively - createDrawableFromJSON stores the result in mMapAllDrawables
				drawableCur = createDrawableFromJSON(stateDrawableJSON);
			}
			
			if(drawableCur != null)
			{
				try 
				{
					instanceMethodSet.invoke(drawable, stateDrawableState, drawableCur);
				} 
				catch (IllegalAccessException e) 
				{
					LogUtils.logException(TAG, e);
				} 
				catch (InvocationTargetException e) 
				{
					LogUtils.logException(TAG, e);
				}
			}
			
			// This only empties the local map from getParamsForAddState. The state key itself is
			// removed from the working map by the caller.
			entryStateListItems.remove();//remove processed sub state drawable
		}
	}	
	
	/**
	 * Returns {width, height} in pixels truncated to int, with -1 for a side that has no entry.
	 * Unlike the other readers, names are compared with equals, so "Width" is not recognized.
	 */
	public int[] getParamsForSize(JSONObject drawable, String jsonName)
	{
		int width = -1;
		int height = -1;
		
		//default
		int retInts[] = new int[]{width, height};
			
		String name = null;
		try 
		{
			JSONArray colorsArr = drawable.getJSONArray(jsonName);
		
			int length = colorsArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject widthHeightObj = colorsArr.getJSONObject(i);
				name = widthHeightObj.getString(KEY_NAME);
				String content = widthHeightObj.getString(KEY_CONTENT);
				
				if(name.equals(KEY_SIZE_WIDTH))
				{
					width = (int) ThemeResources.parseDimension(content);
				}
				if(name.equals(KEY_SIZE_HEIGHT))
				{
					height = (int) ThemeResources.parseDimension(content);
				}
				
			}			
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}		
		
		retInts[0] = width;
		retInts[1] = height;
		
		return retInts;
	}
	
	/**
	 * Passes the parsed gradient type as one int to the setter registered for jsonKey.
	 */
	public  void doProcessGetGradientType(String jsonKey, Map mapOfDrawables, Drawable drawable)
	{
		Method instanceMethodSet = mJsonKeyToMethodsMap.get(jsonKey);
		int gradientType = getParamsForGradientType((JSONObject) mapOfDrawables.get(jsonKey), jsonKey);
		
		try 
		{
			instanceMethodSet.invoke(drawable, gradientType);
		} 
		catch (IllegalAccessException e) 
		{
			LogUtils.logException(TAG, e);
		} 
		catch (InvocationTargetException e) 
		{
			LogUtils.logException(TAG, e);
		}
	}

	/**
	 * Returns the last entry's content parsed with Integer.parseInt, or 0 when the array is
	 * missing or empty. Non-numeric content throws NumberFormatException, which the JSONException
	 * handler does not cover.
	 */
	public int getParamsForGradientType(JSONObject drawable, String jsonName)
	{	
		int gradientType = 0;
		String name = null;
		try 
		{
			JSONArray gradienTypeArr = drawable.getJSONArray(jsonName);
			int length = gradienTypeArr.length();
			for (int i = 0; i < length; ++i)
			{
				JSONObject gradientTypeObj = gradienTypeArr.getJSONObject(i);
				name = gradientTypeObj.getString(KEY_NAME);
				gradientType = Integer.parseInt(gradientTypeObj.getString(KEY_CONTENT));
			}
		}  
		catch (JSONException jsonExcp)
		{
			LogUtils.logException(TAG, jsonExcp);
		}
		
		return gradientType;
	}	
}
