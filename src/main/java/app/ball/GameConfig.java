/*
 * Holds shared constants: margins that depend on the platform, colours, three size vectors, and
 * enums that pair an int code with a text label for pickups, enemies and difficulty. Difficulty
 * can also step to the next level by code and wraps around after the last one.
 */
package app.ball;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public abstract class GameConfig {

   public static final Color whiteTint = new Color(255,255,255,0.8f);
	/**
	 * This is read during class initialisation, so GameConfig must not be used before the
	 * application has set Gdx.app.
	 */
	private static final Application.ApplicationType platform = Gdx.app.getType();

	/**
	 * Desktop, Applet and WebGL get 12 here and 13 for largeMargin. Every other application type
	 * gets 5 and 7.
	 */
	public static final float smallMargin = platform != Application.ApplicationType.Desktop && platform != Application.ApplicationType.Applet && platform != Application.ApplicationType.WebGL ? 5 : 12;
	public static final float largeMargin = platform !=Application.ApplicationType.Desktop && platform != Application.ApplicationType.Applet && platform != Application.ApplicationType.WebGL ? 7 : 13;
	
	public static final Color  yellowColor = new Color(255, 255, 0, 0.5f);
	public static final Color  redColor = new Color(255, 0, 0, 0.5f);
	public static final Color  greyColor = new Color(0.7f, 0.7f, 0.7f, 0.5f);
	public static final Color  whiteColor = new Color(255, 255, 255, 0.8f);
	public static final Color  whiteTextColor = Color.WHITE;
	public static final Color  blackTextColor = Color.BLACK;
	public static final Color  shadowColor = new Color(0xff000077);
	public static final Color  softWhite = new Color(255, 255, 255, 0.7f);
	public static final Color  shadowTint = new Color(0, 0, 0, 0.5f);

	public static final Vector2 smallSize = new Vector2 (20, 10);
	public static final Vector2 mediumSize = new Vector2 (40, 20);
	public static final Vector2 largeSize = new Vector2 (60, 30);
	
	/**
	 * The codes do not follow declaration order: evil is 0 but declared third. A value cannot
	 * serve as an index into values().
	 */
	public enum PickupType{
		energy(1, "energy"),
		armour(2, "armour"), 
		evil(0, "evil"), 
		frozing(3, "frozing"),
		health(4, "health");
		
		int value;
		String label;
		
		PickupType(int _value, String _label){
			value = _value;
			label = _label;
		}
	}
	
	public enum EnemyType{
		dummy(0, "dummy"),
		chasing(1, "chasing"),
		shooting(2, "shooting");
		
		int value;
		String label;
		
		EnemyType(int _value, String _label){
			value = _value;
			label = _label;
		}
	}

	public enum Difficulty{
		easy(0, "easy"),
		normal(1, "normal"),
		hard(2, "hard");
		
		int value;
		String label;
		
		Difficulty(int _value, String _label){
			value = _value;
			label = _label;
		}
		
		/**
		 * Steps from the argument, not from this constant. next(0) gives normal and next(2) gives
		 * easy. An argument below -1 yields a negative index, and byIndex then throws.
		 */
		public Difficulty next(int val){
			int newVal;
			if(val < Difficulty.hard.value) 
			{
				newVal = val + 1;
			}
			else
			{
				newVal = 0;
			}
			return byIndex(newVal);
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * Works as a lookup by code only because the codes 0, 1 and 2 match declaration order. Any
		 * index outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		public Difficulty byIndex(int index){
			return Difficulty.values()[index];
		}
	}
}
