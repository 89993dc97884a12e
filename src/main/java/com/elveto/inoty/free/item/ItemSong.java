/*
 * Record of one song with its id, data string, name, artist, album, dru value and album and artist
 * ids, all fixed at construction. AdapterSongPlay compares getIdSong with its playing id and
 * formats getDru for display.
 */
package com.elveto.inoty.free.item;

public class ItemSong {
    private long idSong;
    private String data,name,artist,album;
    private int dru;
    private long albumId,artistId;

    /**
     * The arguments must follow this order exactly; dru comes between album and albumId.
     */
    public ItemSong(long idSong, String data, String name, String artist, String album, int dru,long albumId, long artistId) {
        this.idSong = idSong;
        this.data = data;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.dru = dru;
        this.albumId = albumId;
        this.artistId = artistId;
    }

    public long getIdSong() {
        return idSong;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public int getDru() {
        return dru;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }
}
