package common;

/**
 * Enum class for providing a 64Bit non-repetitive hashmap for key codes.
 * Each listed key-code is mapped uniquely to a long.
 * Multiple key presses can be recorded using a single MultiKeyListener.
 * KeyMap can be used to quickly identify keys pressed and their text representation.
 * This helps the meta-game developers to manipulate simple bits and decimals instead
 * of dealing with a map and looping through it multiple times.
 *
 */
public enum KeyMap 
{
	//0-9
	VK_0(0,'0'),
	VK_1(1,'1'),
	VK_2(2,'2'),
	VK_3(3,'3'),
	VK_4(4,'4'),
	VK_5(5,'5'),
	VK_6(6,'6'),
	VK_7(7,'7'),
	VK_8(8,'8'),
	VK_9(9,'9'),
	
	//A-Z
	VK_A(10,'A'),
	VK_B(11,'B'),
	VK_C(12,'C'),
	VK_D(13,'D'),
	VK_E(14,'E'),
	VK_F(15,'F'),
	VK_G(16,'G'),
	VK_H(17,'H'),
	VK_I(18,'I'),
	VK_J(19,'J'),
	VK_K(20,'K'),
	VK_L(21,'L'),
	VK_M(22,'M'),
	VK_N(23,'N'),
	VK_O(24,'O'),
	VK_P(25,'P'),
	VK_Q(26,'Q'),
	VK_R(27,'R'),
	VK_S(28,'S'),
	VK_T(29,'T'),
	VK_U(30,'U'),
	VK_V(31,'V'),
	VK_W(32,'W'),
	VK_X(33,'X'),
	VK_Y(34,'Y'),
	VK_Z(35,'Z'),
	
	//Arrow keys
	VK_LEFT(36,'%'),
	VK_UP(37,'&'),
	VK_RIGHT(38,'\''),
	VK_DOWN(39,'('),
	
	//Commonly used special keys
	VK_SPACE(40,' '),
	VK_BACK_SPACE(41,'\b'),
	VK_ESCAPE(42,'\033'),
	VK_ENTER(43,'\n');
	
	
	/**
	 * Store entry mask corresponding to each key-code
	 */
	private final long mask;
	
	
	/**
	 * Store KeyEvent 'VK_' key-code as int
	 */
	private final int code;
	
	
	/**
	 * Constructor for populating a key value.
	 * No bit position above 64 is allowed.
	 * @param bit
	 */
	private KeyMap(int bit,char code)
	{
		if(bit>64)throw new IllegalArgumentException("Bit position cannot be greater than 64!");
		
		// Each key owns one bit of the long. For example, VK_A at bit 10 gives mask 1024, and
		// several keys can be OR'ed into one status value.
		mask = 1L << bit;
		this.code = code;	
	}
	
	/**
	 * Getter for key-mask
	 * @return - long mask defining this key press
	 */
	public long getMask()
	{
		return mask;
	}
	
	
	/**
	 * Check if a key is pressed in the given status
	 * @param status
	 * @return
	 */
	public boolean isPressed(long status)
	{
		// Status may hold many keys OR'ed together; a nonzero AND means this key's bit is among
		// them.
		return (mask & status) != 0;
	}
	
	
	/**
	 * Find the index of the bit representing the given mask
	 * @param mask
	 * @return
	 */
	private static int getIndex(long mask)
	{
		if (!isValid(mask)) throw new IllegalArgumentException("Invalid mask!");
		// A single-bit mask has a whole-number base-2 logarithm equal to its bit position, for
		// example 1024 gives 10.
		int position = (int)(Math.log(mask) / Math.log(2));
		return position;
	}
	
	
	/**
	 * Method to identify the keyMask for a given key code.
	 * @param code
	 * @return - long mask defining this key press
	 */
	public static long getKeyMask(int code)
	{
		KeyMap[] vals = KeyMap.values();
		// The stored char is compared by its numeric value, so 'A' matches code 65. An unlisted
		// code returns 0, which leaves any OR'ed status unchanged.
		for(KeyMap km : vals) if(km.code==code)return km.mask;
		return 0;
	}
	
	
	/**
	 * Method to identify the text associated with a key mask
	 * @param mask
	 * @return
	 */
	public static String getKeyText(long mask)
	{
		if(!isValid(mask))throw new IllegalArgumentException(String.format("Invalid mask -> %h",mask));
		// Indexing values() by bit position works only while each constant's bit equals its
		// declaration order, 0 to 43.
		KeyMap km = KeyMap.values()[getIndex(mask)];
		return Character.toString(km.code);
	}
	
	
	/**
	 * Checks if the given mask is valid in context of this enum
	 */
	public static boolean isValid(long mask)
	{
		// Accepts masks whose log2 has no fractional part, for example 1024 gives 10.0 and passes,
		// while 3 gives about 1.58 and fails.
		double position = (Math.log(mask) / Math.log(2));
		double frac = position - (long)position;
		return (frac<=1e-10);
	}

}
