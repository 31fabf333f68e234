/*
 * Carries one friend's profile data, such as names, locations, education, work, family and likes.
 * It is serializable and is rebuilt from JSON by Gson in FinalScoreActivity, so the field names
 * act as the JSON keys. setRelationship_status derives relationshipEnum, and each ...Arr getter
 * re-splits its comma-separated source string on every call. Identity rests on uid: equals and
 * hashCode compare only it, while compareTo orders friends by uid read as a number.
 */
package com.pelvitor.apps.dto;

import com.pelvitor.apps.fbfriendstrivia.QuizUtils;

import java.io.Serializable;
import java.util.List;

public class Friend implements Serializable , Comparable<Friend>{
	private static final long serialVersionUID = 8701389343115418898L;
	private String pic_square;
	private String uid;
	private String name;
	private String parentType;
	private String birthday;
	private String first_name;
	private String middle_name;
	private String last_name;
	private String relationship_status;
	private Hometown hometown_location;
	private Hometown current_location;
	private Education[] education;
	private Work[] work;
	private RelationshipEnum relationshipEnum;
	private String books;
	private String[] booksarr;
	private String movies;
	private String[] moviesArr;
	private String music;
	private String[] musicArr;
	private Family[] family;
	private int mutual_friend_count;
	private String tv;
	private String[] tvArr;
	private String interests;
	private String[] interestsArr;
	private int read=0;
	private String pic_big;
	/**
	 * Separate from the family array; nothing here copies values between the list and the array.
	 */
	private List<Family> families;
	private int likes_count;
	private String online_presence;
	private int friend_count;
	private InspirationalPeople[] inspirational_people;
	private Sport[] sports;
	
	
	
	
	/**
	 * Both constructors set the uid that equals, hashCode and compareTo depend on; every other
	 * field stays null or zero until a setter runs.
	 */
	public Friend(String id,String name) {
		this.uid = id;
		this.name = name;
	}
	public Friend(String id,String name, String parentType) {
		this.uid = id;
		this.name = name;
		this.parentType = parentType;
	}
	
	public List<Family> getFamilies() {
		return families;
	}
	public void setFamilies(List<Family> families) {
		this.families = families;
	}
	public String getOnline_presence() {
		return online_presence;
	}
	public void setOnline_presence(String online_presence) {
		this.online_presence = online_presence;
	}
	public int getFriend_count() {
		return friend_count;
	}
	public void setFriend_count(int friend_count) {
		this.friend_count = friend_count;
	}
	public InspirationalPeople[] getInspirational_people() {
		return inspirational_people;
	}
	public void setInspirational_people(
			InspirationalPeople[] inspirational_people) {
		this.inspirational_people = inspirational_people;
	}
	
	
	public Sport[] getSports() {
		return sports;
	}
	public void setSports(Sport[] sports) {
		this.sports = sports;
	}
	/**
	 * String conversion shows the friend's name, or null when no name is set.
	 */
	@Override
	public String toString() {
		return this.name;
	}
	public String getPic_square() {
		return pic_square;
	}
	public void setPic_square(String pic_square) {
		this.pic_square = pic_square;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getMiddle_name() {
		return middle_name;
	}
	public void setMiddle_name(String middle_name) {
		this.middle_name = middle_name;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getRelationship_status() {
		return relationship_status;
	}
	public void setRelationship_status(String relationship_status) {
		this.relationship_status = relationship_status;
		// Matching is exact and case-sensitive against RelationshipEnum.type: "It's complicated"
		// yields ItsComplicated, while "Its complicated" falls back to Single. When
		// QuizUtils.isNotEmpty rejects the status, relationshipEnum keeps its previous value.
		if (QuizUtils.isNotEmpty(relationship_status)) {
			final RelationshipEnum values[] = RelationshipEnum.values();
			for (RelationshipEnum value : values) {
				if(value.type.equals(relationship_status)) {
					this.relationshipEnum = value;
					return;
				}
			}
			
			// taking Default value
			this.relationshipEnum = RelationshipEnum.Single;
		}
	}

	public Hometown getHometown_location() {
		return hometown_location;
	}

	public void setHometown_location(Hometown hometown_location) {
		this.hometown_location = hometown_location;
	}

	public Education[] getEducation() {
		return education;
	}

	public void setEducation(Education[] education) {
		this.education = education;
	}

	@Override
	public int hashCode() {
		// Hashes only uid, matching equals, so two Friend objects with the same uid land in the
		// same bucket.
		return uid.hashCode();
	}

	@Override
	public boolean equals(Object friend) {
		// Only uid strings are compared; when either uid is null the result is false.
		if (friend != null
				&& friend instanceof Friend
				&& ((Friend) friend).getUid() != null)
			return ((Friend) friend).getUid().equals(this.uid);
		else
			return false;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public Work[] getWork() {
		return work;
	}

	public void setWork(Work[] work) {
		this.work = work;
	}

	public RelationshipEnum getRelationshipEnum() {
		return relationshipEnum;
	}

	public void setRelationshipEnum(RelationshipEnum relationshipEnum) {
		this.relationshipEnum = relationshipEnum;
	}

	public String getBooks() {
		return books;
	}

	public void setBooks(String books) {
		this.books = books;
	}

	public String[] getBooksarr() {
		// Re-splits books on every call, replacing whatever setBooksarr stored. When
		// QuizUtils.isNotEmpty rejects books, the stored array is returned as is, possibly null.
		// The split keeps spaces: "Dune, Emma" gives "Dune" and " Emma".
		if(QuizUtils.isNotEmpty(books)) {
			booksarr = books.split(",");
		}
		return booksarr;
	}

	public void setBooksarr(String[] booksarr) {
		this.booksarr = booksarr;
	}

	public String getMovies() {
		return movies;
	}

	public void setMovies(String movies) {
		this.movies = movies;
	}

	public String[] getMoviesArr() {
		// Same re-split rule as getBooksarr, applied to movies.
		if(QuizUtils.isNotEmpty(movies)) {
			moviesArr = movies.split(",");
		}
		return moviesArr;
	}

	public void setMoviesArr(String[] moviesArr) {
		this.moviesArr = moviesArr;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String[] getMusicArr() {
		// Same re-split rule as getBooksarr, applied to music.
		if(QuizUtils.isNotEmpty(music)) {
			musicArr  = music.split(",");
		}
			
		return musicArr;
	}

	public void setMusicArr(String[] musicArr) {
		this.musicArr = musicArr;
	}

	public Family[] getFamily() {
		return family;
	}

	public void setFamily(Family[] family) {
		this.family = family;
	}

	public Hometown getCurrent_location() {
		return current_location;
	}

	public void setCurrent_location(Hometown current_location) {
		this.current_location = current_location;
	}

	public int getMutual_friend_count() {
		return mutual_friend_count;
	}

	public void setMutual_friend_count(int mutual_friend_count) {
		this.mutual_friend_count = mutual_friend_count;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String[] getTvArr() {
		// Same re-split rule as getBooksarr, applied to tv.
		if(QuizUtils.isNotEmpty(tv)) {
			tvArr = tv.split(",");
		}
		return tvArr;
	}

	public void setTvArr(String[] tvArr) {
		this.tvArr = tvArr;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String[] getInterestsArr() {
		if(QuizUtils.isNotEmpty(interests)) {
			// Goes through setInterestsArr, which has the same effect as the direct assignment the
			// other getters use.
			setInterestsArr(interests.split(","));
		}
		return interestsArr;
	}

	public void setInterestsArr(String[] interestsArr) {
		this.interestsArr = interestsArr;
	}

	
	public int compareTo(Friend another) {
		// Parses both uids as Long so the ordering is numeric: "100" against "20" gives a positive
		// result, where string comparison would give a negative one. A null uid, a null argument
		// or any parse failure makes the pair compare as equal.
		if(this.getUid() != null && another != null && another.getUid() != null) {
			try {
				return Long.valueOf(this.getUid()).compareTo(Long.valueOf(another.getUid()));
			}catch(Exception e) {
				//Gracefully ignoring non-numeric ids
				return 0;

			}
		}
		return 0;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public String getPic_big() {
		return pic_big;
	}
	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}
	public int getLikes_count() {
		return likes_count;
	}
	public void setLikes_count(int likes_count) {
		this.likes_count = likes_count;
	}
	
	
}
