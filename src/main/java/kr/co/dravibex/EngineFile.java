/*
 * Lists engine library and script files with their expected byte sizes, and looks entries up by
 * exact file name.
 */
package kr.co.dravibex;

public enum EngineFile
{
	SO_1127_32( "libtridadrra1127.so", 3105660L ), SO_1127_64( "libtridadrra1127_64.so", 5776040L ), LUA_COMMON( "_TriDCommon.lua", 357013L ), LUA_DYNAMIC( "_TriDDynamicData.lua", 2201L ), LUA_STARTUP( "_TriDStartup.lua", 555L ), LUA_JSON( "json.lua", 18296L );

	private final String fileName;
	private final long fileSize;

	private EngineFile( String fileName, long fileSize )
	{
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public static long lookupSize( String fileName )
	{
		// An unknown name returns 0. The loop does not stop at a match, but the six names are
		// distinct, so at most one matches.
		long value = 0;

		EngineFile[] engineFiles = values();
		int count = engineFiles.length;

		for ( int i = 0; i < count; i++ ) {

			EngineFile engineFile = engineFiles[i];

			if ( engineFile.getFileName().equals( fileName ) ){
				value = engineFile.getFileSize();	
			}
		}
		
		return value;
	}

	public static boolean containsFile( String fileName ){

		boolean isExist = false;

		EngineFile[] engineFiles = values();
		int count = engineFiles.length;

		for( int i = 0; i < count; i++ ){

			EngineFile engineFile = engineFiles[i];

			// The match is exact and case-sensitive; a null fileName returns false because
			// equals(null) is false.
			if ( engineFile.getFileName().equals( fileName ) ) {

				isExist = true;
				break;
			}
		}

		return isExist;
	}

	public final String getFileName()
	{
		return this.fileName;
	}

	public final long getFileSize()
	{
		return this.fileSize;
	}
}
