package bizparam;

/**
 * The business parameters a room module is given before it starts (BaseRoomModule.setBizParam);
 * the room hands none yet.
 */
public class BizParam {
}
