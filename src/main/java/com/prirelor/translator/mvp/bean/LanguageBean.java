/*
 * Holds an id, short_name and name with accessors, and treats two beans as the same language when
 * their short_name values match.
 */
package com.prirelor.translator.mvp.bean;

public class LanguageBean {

  private Long id;
  public String short_name;
  public String name;
  
  public LanguageBean(Long id, String short_name, String name) {
      this.id = id;
      this.short_name = short_name;
      this.name = name;
  }
  
  public LanguageBean() {
      
  }
  
  public Long getId() {
      return this.id;
  }
  public void setId(Long id) {
      this.id = id;
  }
  public String getShort_name() {
      return this.short_name;
  }
  public void setShort_name(String short_name) {
      this.short_name = short_name;
  }
  public String getName() {
      return this.name;
  }
  public void setName(String name) {
      this.name = name;
  }

  /**
   * id and name are ignored: (1L, "en", "English") equals (2L, "en", "Anglais"), and two beans
   * whose short_name is null are equal.
   */
  @Override
  public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      LanguageBean that = (LanguageBean) obj;
      return short_name != null ? short_name.equals(that.short_name) : that.short_name == null;
  }

  /**
   * Returns 0 for a null short_name, so hashing agrees with equals.
   */
  @Override
  public int hashCode() {
      return short_name != null ? short_name.hashCode() : 0;
  }
}
