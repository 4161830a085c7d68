/*
 * Splash layer: shows the banner, stretches one full-screen image by the global scale, then after
 * about a second swaps the running scene for a new GameScene.
 */
package com.solletor.sports.Billiard;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;

public class loading extends Layer
{
	Sprite		loading_sprite;
	/**
	 * Copies of the global screen values, taken in the constructor.
	 */
	public static float	scaleX, scaleY;
	public static float	windowW, windowH;
	
	public loading ()
	{
		global.g_Activity.showBanner();

		scaleX = global.scaled_width;
		scaleY = global.scaled_height;
		windowW = global.window_width;
		windowH = global.window_height;

		loading_sprite = Sprite.sprite ( "gfx/default.png" );
		loading_sprite.setScaleX ( scaleX );
		loading_sprite.setScaleY ( scaleY );
		loading_sprite.setPosition ( windowW / 2, windowH / 2 );
		addChild ( loading_sprite );
		
		// Scheduled by method name with a 1-second interval; time_process unschedules itself, so
		// the switch happens once.
		schedule ( "time_process", 1.0f );
	}
	
	public void time_process ( float dt )
	{
		removeChild ( loading_sprite, true );
		unschedule ( "time_process" );
		
		Scene scene = Scene.node ();
		scene.addChild ( new GameScene () , 0 );
		Director.sharedDirector().replaceScene ( scene );
	}	

	@Override
    public void onExit ()
    {		   
        System.gc ();
        
		super.onExit();
	}
}
