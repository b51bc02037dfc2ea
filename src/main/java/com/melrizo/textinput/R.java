package com.melrizo.textinput;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f020127;
	}
	
	public static final class string
	{
		public static final int kibo_app_name = 0x7f070168;
	}
}
