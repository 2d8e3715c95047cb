/*
 * Wandering mover that starts on a random cell with a random facing and keeps choosing a new
 * random nextDir. update counts changeTimer down each tick and picks a new direction when the
 * timer drops below zero or when arrived is set, then restarts the timer. getRegion picks one of
 * four animations by dir and advances it with the frame time it has added up.
 */
package com.belmevel.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.Textures;
import com.belmevel.light.Cursor;
import com.belmevel.light.Level;

public class Creature extends RaceCar {
  
  protected Creature(Cursor cursor) {
    super(cursor);
    cursor.update();
    //设置一个随机位置.
    final int randCellX = MainGame.random.nextInt(Level.getInstance().getColumns()-1);
    final int randCellY = MainGame.random.nextInt(Level.getInstance().getRows()-1);
    setCell(randCellY,randCellX,MainGame.random.nextInt(4));      
    
    int randFinish = MainGame.random.nextInt(3);
    // nextInt(3) gives 0, 1 or 2, and 1 is mapped to 0, so finish is 0 two times in three and 2
    // otherwise.
    this.finish = (randFinish == 1)? 0 : randFinish;
    
    
    this.showEdges = true;
    this.endRace(this.finish);
    this.setRadii(1.5f, 1.5f);
  }
  
  @Override
  public void update() {
        super.update();
        --changeTimer;
        if (0 > changeTimer ||  arrived ) {
          this.nextDir = MainGame.random.nextInt(4);
          // The next wait is 100, 180, 260 or 340 ticks.
          changeTimer = 100 + MainGame.random.nextInt(4) * 80;
        }
  }
  
  @Override
  public final void reset() {
    super.reset();
    
    this.world.dropDeadMovers();
   
  }
  

  @Override
  protected int computeLayer() {
    return 514;
  }

  private float stateTime = 0;
  @Override
  protected TextureRegion getRegion() {
    
   TextureRegion ret = null;
   
   stateTime +=Gdx.graphics.getDeltaTime();
   
    switch (dir) {
    case 0:
      ret = Textures.deathFrames.getKeyFrame(stateTime)   ;    
      
      break;
    case 1:
      ret = Textures.attackFrames.getKeyFrame(stateTime)   ;
      break;
    case 2:
      ret = Textures.hurtFrames.getKeyFrame(stateTime)   ;
      break;
    case 3:
      ret = Textures.runFrames.getKeyFrame(stateTime)   ;
      break;
    default:
      break;
    }
    
    return ret;
    
  }

  @Override
  protected float getBaseSpeed() {

    return 0.075f;
  }

  public final static MoverFactory factory = new CreatureFactory() ;

  protected int changeTimer = 100;

  public final void setAlertedState() {
    this.drawTrailPart( AlertState.Alerted, -1.2f, 5.0f, 2.5f, 2.5f);

  }

}
