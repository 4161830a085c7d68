/*
 * Holds process-wide static state shared by the activity and every scene: screen size and scale
 * written by Pool, the activity reference, tuning floats, integer codes, and the user options that
 * the setting layer loads into its toggles and writes back. Nothing here is saved, so every value
 * returns to its initializer when the process restarts.
 */
package com.solletor.sports.Billiard;

import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.JumpZoomTransition;
import org.cocos2d.transitions.MoveInBTransition;
import org.cocos2d.transitions.MoveInLTransition;
import org.cocos2d.transitions.MoveInRTransition;
import org.cocos2d.transitions.MoveInTTransition;
import org.cocos2d.transitions.RotoZoomTransition;
import org.cocos2d.transitions.ShrinkGrowTransition;
import org.cocos2d.transitions.SlideInBTransition;
import org.cocos2d.transitions.SlideInLTransition;
import org.cocos2d.transitions.SlideInRTransition;
import org.cocos2d.transitions.SlideInTTransition;

public class global
{
	public static int g_nGameMode = 8;
	public static int g_nPlayerMode = 1;

	/**
	 * Window size divided by 320 and 480, e.g. 2.25 for a 720-pixel width; sprite scales and many
	 * positions are multiplied by these.
	 */
	public static float scaled_width;
	public static float scaled_height;
	public static float window_width;
	public static float window_height;
	
	public static int g_nScore;
		
	/**
	 * Set in Pool.onCreate; layers call its banner methods and the rating helpers read preferences
	 * through it, so it is null until then.
	 */
	public static Pool g_Activity;  
	public static float g_rSpeedRate = 0.99f;
	public static float g_rVelocity = 400.0f;

	public static float g_rLineAndBallDiff = 258.0f;
	public static float g_rStickAndBallDiff = 109.5f;
	public static float g_rStickMove = 20.0f;
	
	public static float g_rPhoneSpeedRateMax = 0.99f;
	public static float g_rPhoneSpeedRateMin = 0.97f;

	public static float time_dt = 0.02f;
	public static float max_world_time_dt = 0.12f;
	public static float min_world_time_dt = 0.10f;
	/////////////////////////////////////////////////////////////////////////
	
	public static int PLAYER1_WIN = 0;
	public static int PLAYER2_WIN = 1;
	public static int BLACK_BALL = 1;
	public static int WHITE_BALL = 0;
	/**
	 * CUE_DIRECTION, AI_LEVEL, SLIDER_DIRECTION, BALL_SIZE and TABLE_VIEW serve as selected
	 * indices of the settings toggles and must stay within their item counts: 3 for AI level, 5
	 * for table view, 2 for the rest.
	 */
	public static int CUE_DIRECTION = 1;
	public static int POWER = 1;
	public static int STICK = 0;
	public static int SHOT = 3;
	public static int STICK_ACTION = 2;
	public static int AI_LEVEL = 2;
	public static int PLAYER1_WON = 2;
	public static int PLAYER2_WON = 3;
	public static int IPHONE_WIN = 4;
	public static int IPHONE_WON = 5;
	public static int PLAYER_CONTINUE = 6;
	public static int GAME_OVER = 7;
	public static int RESET = 8;
	public static int SLIDER_DIRECTION = 1;
	public static int BALL_END = 5;
	public static int BALL_MOVE = 4;
	public static int BALL_SIZE = 0;
	public static int TABLE_VIEW = 0;
	public static int SPOTS_COLOR_BALL = 3;
	public static int SINGLE_COLOR_BALL = 2;
	/**
	 * Flipped on each tap of its switch in setting; true shows the first, on, image.
	 */
	public static boolean SOUND = true;
	public static boolean BALL_NUMBER = false;
	public static boolean DIRECTION_LINE = true;
	public static boolean FLIP_SLIDER = false;
	
	/**
	 * Holds Class objects of cocos2d scene transitions, not instances.
	 */
	static Class<?> transitions[] =
	{
		JumpZoomTransition.class,
		FadeTransition.class, 
		ShrinkGrowTransition.class,
		RotoZoomTransition.class,
		MoveInLTransition.class, 
		MoveInRTransition.class, 
		MoveInTTransition.class, 
		MoveInBTransition.class,
		SlideInLTransition.class, 
		SlideInRTransition.class, 
		SlideInTTransition.class, 
		SlideInBTransition.class
	};
}
