/*
 * Settings screen layer: hides the banner, draws the background art and builds one menu of a save
 * button and toggles whose starting item comes from the option fields in global. Each toggle
 * callback writes straight back into global, so a change applies the moment it is tapped and Save
 * only replaces the scene with a new GameScene. The statics copy the screen size and scale from
 * global in the constructor before init_scene uses them.
 */
package com.solletor.sports.Billiard;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class setting extends Layer
{
	public Sprite		setting_background, setting_1, setting_2;
	public Menu 		setting_menu;
	
	/**
	 * Must be filled before init_scene runs, which the constructor's order ensures.
	 */
	public static float	scaleX, scaleY;
	public static float	windowW, windowH;
	
	/**
	 * Kept as fields because their callbacks read selectedIndex; the on/off switches stay local
	 * since their callbacks only flip a boolean.
	 */
	public MenuItemToggle	item_ai_level;
	public MenuItemToggle	item_cue_direction;
	public MenuItemToggle	item_slider_direction;
	public MenuItemToggle	item_ball_size;
	public MenuItemToggle	item_table_view;
	
	public setting ()
	{
		global.g_Activity.hideBanner();
		// Enables delivery of touches to ccTouchesBegan.
		isTouchEnabled_ = true;

		scaleX = global.scaled_width;
		scaleY = global.scaled_height;
		windowW = global.window_width;
		windowH = global.window_height;
		
		init_scene ();
	}
	
	public void init_scene ()
	{
		setting_background = Sprite.sprite ( "gfx/setting.png" );
		setting_background.setScaleX ( scaleX );
		setting_background.setScaleY ( scaleY );
		setting_background.setPosition ( windowW / 2, windowH / 2 );
		addChild ( setting_background );

		setting_1 = Sprite.sprite ( "gfx/setting-1.png" );
		setting_1.setScaleX ( scaleX );
		setting_1.setScaleY ( scaleY );
		// Backgrounds are placed by fractions of the window, while the save button and most
		// toggles use fixed values times the scale: 455 × 2.67 ≈ 1213 on a 1280-pixel-high window.
		setting_1.setPosition ( windowW * 0.5f, windowH * 0.70f );
		addChild ( setting_1 );
		setting_2 = Sprite.sprite ( "gfx/setting-2.png" );
		setting_2.setScaleX ( scaleX );
		setting_2.setScaleY ( scaleY );
		setting_2.setPosition ( windowW * 0.5f, windowH * 0.25f );	
		addChild ( setting_2 );		

		// The callback is named by string, so renaming OnSave or any other On* method breaks its
		// item without a compile error.
		MenuItem	menu_item_save = MenuItemImage.item ( "gfx/save.png", "gfx/save.png", this, "OnSave" );
		menu_item_save.setScaleX ( scaleX );
		menu_item_save.setScaleY ( scaleY );
		menu_item_save.setPosition ( 30.0f * scaleX, 455.0f * scaleY );
		
		// the direction line's on/off images; a node shows under one parent only, so each switch
		// has its own
		MenuItemImage on_image = MenuItemImage.item ( "gfx/on.png", "gfx/on.png" );
		MenuItemImage off_image = MenuItemImage.item ( "gfx/off.png", "gfx/off.png" );
		
		MenuItemToggle item_direction_line = MenuItemToggle.item ( this, "OnDirectionLine", 
											on_image, 
											off_image );
		// Index 0 is the on image, so true selects 0; since each tap moves the toggle one item and
		// flips the boolean, the two stay in step as long as they start matched.
		if ( global.DIRECTION_LINE )
			item_direction_line.setSelectedIndex ( 0 );
		else
			item_direction_line.setSelectedIndex ( 1 );
		item_direction_line.setScaleX ( scaleX );
		item_direction_line.setScaleY ( scaleY );
		item_direction_line.setPosition ( windowW * 0.80f, windowH * 0.84f );
		
		MenuItemToggle item_ball_number = MenuItemToggle.item ( this, "OnBallNumber", 
											MenuItemImage.item ( "gfx/on.png", "gfx/on.png" ), 
											MenuItemImage.item ( "gfx/off.png", "gfx/off.png" ) );
		if ( global.BALL_NUMBER )
			item_ball_number.setSelectedIndex ( 0 );
		else
			item_ball_number.setSelectedIndex ( 1 );
		item_ball_number.setScaleX ( scaleX );
		item_ball_number.setScaleY ( scaleY );
		item_ball_number.setPosition ( windowW * 0.80f, 360.0f * scaleY );
		
		MenuItemToggle item_slider_flip = MenuItemToggle.item ( this, "OnFlipSlider", 
											MenuItemImage.item ( "gfx/on.png", "gfx/on.png" ), 
											MenuItemImage.item ( "gfx/off.png", "gfx/off.png" ) );
		if ( global.FLIP_SLIDER )
			item_slider_flip.setSelectedIndex ( 0 );
		else
			item_slider_flip.setSelectedIndex ( 1 );
		item_slider_flip.setScaleX ( scaleX );
		item_slider_flip.setScaleY ( scaleY );
		item_slider_flip.setPosition ( windowW * 0.80f, 316.0f * scaleY );
		
		MenuItemToggle item_sound = MenuItemToggle.item ( this, "OnSound", 
										MenuItemImage.item ( "gfx/on.png", "gfx/on.png" ), 
										MenuItemImage.item ( "gfx/off.png", "gfx/off.png" ) );
		if ( global.SOUND )
			item_sound.setSelectedIndex ( 0 );
		else
			item_sound.setSelectedIndex ( 1 );
		item_sound.setScaleX ( scaleX );
		item_sound.setScaleY ( scaleY );
		item_sound.setPosition ( windowW * 0.80f, 273.0f * scaleY );
		
		item_ai_level = MenuItemToggle.item ( this, "OnAILevel", 
										MenuItemImage.item ( "gfx/easy.png", "gfx/easy.png" ), 
										MenuItemImage.item ( "gfx/normal.png", "gfx/normal.png" ), 										
										MenuItemImage.item ( "gfx/hard.png", "gfx/hard.png" ));
		// Item order gives the index its meaning, 0 easy, 1 normal, 2 hard by image, so
		// global.AI_LEVEL must be 0 to 2; its default 2 opens on hard.
		item_ai_level.setSelectedIndex ( global.AI_LEVEL );
		item_ai_level.setScaleX ( scaleX );
		item_ai_level.setScaleY ( scaleY );
		item_ai_level.setPosition ( windowW * 0.79f, 209.0f * scaleY );

		item_cue_direction = MenuItemToggle.item ( this, "OnCueDirection", 
										MenuItemImage.item ( "gfx/from_tap.png", "gfx/from_tap.png" ), 
										MenuItemImage.item ( "gfx/to_tap.png", "gfx/to_tap.png" ) );
		// 0 is from_tap and 1 is to_tap; the default 1 opens on to_tap.
		item_cue_direction.setSelectedIndex ( global.CUE_DIRECTION );
		item_cue_direction.setScaleX ( scaleX );
		item_cue_direction.setScaleY ( scaleY );
		item_cue_direction.setPosition ( windowW * 0.79f, 165.0f * scaleY );

		item_slider_direction = MenuItemToggle.item ( this, "OnSliderDirection", 
										MenuItemImage.item ( "gfx/up.png", "gfx/up.png" ), 
										MenuItemImage.item ( "gfx/down.png", "gfx/down.png" ) );
		// 0 is up and 1 is down; the default 1 opens on down.
		item_slider_direction.setSelectedIndex ( global.SLIDER_DIRECTION );
		item_slider_direction.setScaleX ( scaleX );
		item_slider_direction.setScaleY ( scaleY );
		item_slider_direction.setPosition ( windowW * 0.79f, 121.0f * scaleY );

		item_ball_size = MenuItemToggle.item ( this, "OnBallSize", 
										MenuItemImage.item ( "gfx/large.png", "gfx/large.png" ), 
										MenuItemImage.item ( "gfx/small.png", "gfx/small.png" ) );
		// 0 is large and 1 is small; the default 0 opens on large.
		item_ball_size.setSelectedIndex ( global.BALL_SIZE );
		item_ball_size.setScaleX ( scaleX );
		item_ball_size.setScaleY ( scaleY );
		item_ball_size.setPosition ( windowW * 0.79f, 77.0f * scaleY );
		
		item_table_view = MenuItemToggle.item ( this, "OnTableView", 
										MenuItemImage.item ( "gfx/red.png", "gfx/red.png" ), 
										MenuItemImage.item ( "gfx/green_.png", "gfx/green_.png" ), 
										MenuItemImage.item ( "gfx/blue.png", "gfx/blue.png" ), 
										MenuItemImage.item ( "gfx/maroon.png", "gfx/maroon.png" ),
										MenuItemImage.item ( "gfx/gray.png", "gfx/gray.png" ) );
		// Five colours, so TABLE_VIEW runs 0 to 4 in the listed order; the default 0 is red.
		item_table_view.setSelectedIndex ( global.TABLE_VIEW );
		item_table_view.setScaleX ( scaleX );
		item_table_view.setScaleY ( scaleY );
		item_table_view.setPosition ( windowW * 0.79f, 33.0f * scaleY );
		
		setting_menu = Menu.menu ( menu_item_save, 
								   item_direction_line, 
								   item_ball_number, 
								   item_slider_flip, 
								   item_sound, 
								   item_ai_level,
								   item_cue_direction,
								   item_slider_direction, 
								   item_ball_size, 
								   item_table_view );
		// Placed at the origin so the item positions set above are measured from the layer's
		// bottom-left corner.
		setting_menu.setPosition( 0, 0 );
		// z-order 1 keeps the menu above the background sprites added at the default order.
		addChild ( setting_menu, 1 );
	}	

	/**
	 * Each boolean callback flips rather than reading the toggle, relying on the toggle and the
	 * flag starting in step as set up in init_scene.
	 */
	public void OnDirectionLine ()
	{
		global.DIRECTION_LINE = !global.DIRECTION_LINE;
	}
	
	public void OnBallNumber ()
	{
		global.BALL_NUMBER = !global.BALL_NUMBER;
	}
	
	public void OnFlipSlider ()
	{
		global.FLIP_SLIDER = !global.FLIP_SLIDER;
	}
	
	public void OnSound ()
	{
		global.SOUND = !global.SOUND;
	}
	
	public void OnAILevel ()
	{
		// Copies the toggle's selected index, so the stored level is whatever item the toggle now
		// shows.
		global.AI_LEVEL = item_ai_level.selectedIndex ();
	}
	
	public void OnCueDirection ()
	{
		global.CUE_DIRECTION = item_cue_direction.selectedIndex ();
	}
	
	public void OnSliderDirection ()
	{
		global.SLIDER_DIRECTION = item_slider_direction.selectedIndex ();
	}
	
	public void OnBallSize ()
	{
		global.BALL_SIZE = item_ball_size.selectedIndex ();
	}
	
	public void OnTableView ()
	{
		global.TABLE_VIEW = item_table_view.selectedIndex ();
	}
	
	/**
	 * All choices were already written to global by the callbacks; this only starts a new scene,
	 * and nothing is saved to storage.
	 */
	public void OnSave ()
	{
		Scene scene = Scene.node ();
		scene.addChild ( new GameScene(), 0 );
		Director.sharedDirector().replaceScene ( scene );
	}
	
	@Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
		CCPoint touchPoint = new CCPoint();
		touchPoint.x = event.getX();
		// Converts Android's top-left touch origin to cocos2d's bottom-left: y = 100 on a
		// 1280-high window becomes 1180. Returning true claims the touch.
		touchPoint.y = windowH - event.getY();
		
		return true;
	}
	
	@Override
    public void onExit ()
    {		   
        System.gc ();
        
		super.onExit();
	}
}
