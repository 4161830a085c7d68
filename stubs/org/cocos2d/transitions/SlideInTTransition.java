// Stand-in for the cocos2d engine (stubs/, see README): no renderer; nodes, scheduling, actions and touches.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class SlideInTTransition extends Scene {
}
