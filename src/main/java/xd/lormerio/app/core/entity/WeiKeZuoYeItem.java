/*
 * Holds a nested tree of mutable holder classes. The outer class keeps scalar fields and a list of
 * MaterialHomeWorkItemsBean. Each entry keeps one MaterialBean, which in turn keeps four
 * user-shaped objects, an empty PublishBean, a list of PointsBean and a list of Integer. Every
 * field has exactly one getter and one setter, and no method validates, copies, parses or derives
 * anything. A getter returns what its setter last stored, or the Java default (0, false or null)
 * if the setter was never called. Data goes in only through setters and comes out only through
 * getters, so no call order is required.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

/**
 * Root of the tree. No constructor is declared, so the implicit no-argument one leaves every int
 * at 0 and the String and list fields at null, and a reader cannot tell a stored 0 from a value
 * never set. equals and hashCode are not overridden, so two instances with identical field values
 * still compare unequal and act as different keys in a HashMap.
 */
public class WeiKeZuoYeItem {

    /**
     * Fields keep capitalised names while accessors follow JavaBeans naming, so the two spellings
     * differ. Under the java.beans decapitalisation rule, getCreateID yields property createID.
     * getID yields ID, because a name whose first two letters are both uppercase is left
     * unchanged. Code that works from fields and code that works from accessors therefore see
     * different names for the same value.
     */
    private int CreateID;
    /**
     * Kept as a raw string: nothing in this class parses or checks it, so its format is whatever
     * the setter was given and it compares only as text.
     */
    private String CreateTime;
    private int ExamType;
    private String FinishTime;
    private int GradeID;
    private int ID;
    /**
     * An independent int. Nothing here ties it to the size of MaterialHomeWorkItems, so the two
     * can differ unless the code that fills this object keeps them in step.
     */
    private int MaterialCount;
    private String Name;
    private int Status;
    private int SubjectID;
    private int UserID;
    /**
     * null until setMaterialHomeWorkItems is called, so iterating the getter's result before then
     * throws NullPointerException.
     */
    private List<MaterialHomeWorkItemsBean> MaterialHomeWorkItems;

    public int getCreateID() {
        return CreateID;
    }

    public void setCreateID(int CreateID) {
        this.CreateID = CreateID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getExamType() {
        return ExamType;
    }

    public void setExamType(int ExamType) {
        this.ExamType = ExamType;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String FinishTime) {
        this.FinishTime = FinishTime;
    }

    public int getGradeID() {
        return GradeID;
    }

    public void setGradeID(int GradeID) {
        this.GradeID = GradeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMaterialCount() {
        return MaterialCount;
    }

    public void setMaterialCount(int MaterialCount) {
        this.MaterialCount = MaterialCount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int SubjectID) {
        this.SubjectID = SubjectID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object's contents directly.
     */
    public List<MaterialHomeWorkItemsBean> getMaterialHomeWorkItems() {
        return MaterialHomeWorkItems;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. Passing null returns the field to its unset state.
     */
    public void setMaterialHomeWorkItems(List<MaterialHomeWorkItemsBean> MaterialHomeWorkItems) {
        this.MaterialHomeWorkItems = MaterialHomeWorkItems;
    }

    /**
     * One element of the outer list. Being a static nested class, it needs no enclosing
     * WeiKeZuoYeItem instance and can be built as new WeiKeZuoYeItem.MaterialHomeWorkItemsBean().
     */
    public static class MaterialHomeWorkItemsBean {

        private int CostTime;
        /**
         * Shares its name with the outer FinishTime but is a separate field, so setting one never
         * changes the other.
         */
        private String FinishTime;
        private int ID;
        /**
         * The single material of this entry. It is null until setMaterial is called, so chained
         * calls such as getMaterial().getTitle() need a null check first.
         */
        private MaterialBean Material;
        /**
         * MaterialHomeWorkID and MaterialID are plain ints. Nothing here checks them against the
         * outer ID or the material's own id, so any match between them depends on the code that
         * fills them in.
         */
        private int MaterialHomeWorkID;
        private int MaterialID;
        private int Status;

        public int getCostTime() {
            return CostTime;
        }

        public void setCostTime(int CostTime) {
            this.CostTime = CostTime;
        }

        public String getFinishTime() {
            return FinishTime;
        }

        public void setFinishTime(String FinishTime) {
            this.FinishTime = FinishTime;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public MaterialBean getMaterial() {
            return Material;
        }

        public void setMaterial(MaterialBean Material) {
            this.Material = Material;
        }

        public int getMaterialHomeWorkID() {
            return MaterialHomeWorkID;
        }

        public void setMaterialHomeWorkID(int MaterialHomeWorkID) {
            this.MaterialHomeWorkID = MaterialHomeWorkID;
        }

        public int getMaterialID() {
            return MaterialID;
        }

        public void setMaterialID(int MaterialID) {
            this.MaterialID = MaterialID;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        /**
         * Largest node of the tree, mixing scalars with nested objects and two lists. Field names
         * mix capitalised and lowercase forms, and each accessor pair reads and writes only its
         * own field.
         */
        public static class MaterialBean {

            private int ClassID;
            private String ClassName;
            /**
             * The getter for this boolean is named isIsCustomize. JavaBeans rules strip the is
             * prefix and lowercase the first letter, giving property isCustomize, which differs
             * from the field name IsCustomize. isIsdelete, by the same steps, gives isdelete and
             * matches its field exactly.
             */
            private boolean IsCustomize;
            private IsDisplayOperUserBean IsDisplayOperUser;
            private String LessonPlanTeachers;
            private int Ranks;
            /**
             * Typed Object, so it accepts any value and getSetRankTime hands back that same
             * object. Callers must check its runtime type before casting, because a wrong cast
             * throws ClassCastException.
             */
            private Object SetRankTime;
            private int SetRankUser;
            private AuthorBean author;
            private String contentdata;
            private String cover;
            private String createtime;
            private CreateuserBean createuser;
            private String doc;
            private int downloadamount;
            private int favoriteamount;
            /**
             * This lowercase id and the uppercase ID fields of the outer classes are unrelated
             * fields, reached through getId and getID respectively.
             */
            private int id;
            private String image;
            /**
             * isdelete is a boolean that defaults to false, while isdisplay and isrecommend below
             * are ints that default to 0. Code treating those ints as flags must decide which
             * numbers count as set.
             */
            private boolean isdelete;
            private int isdisplay;
            private int isrecommend;
            private int materialtype;
            private String modifytime;
            private ModifyuserBean modifyuser;
            private int outlineid;
            /**
             * PublishBean declares no fields, so the only information this field carries is
             * whether it is null.
             */
            private PublishBean publish;
            private int publishid;
            private int questionid;
            private String remark;
            private int score;
            private int subjectid;
            private String title;
            private int usecount;
            private int userlevel;
            private String uuid;
            private String video;
            /**
             * Holds boxed Integer values, so elements may be null, and unboxing a null element
             * into an int throws NullPointerException.
             */
            private List<Integer> QuestionIDs;

            /**
             * Like the other lists, it is null until set, and the getter and setter pass the
             * reference through unchanged, so element changes made through either side are shared.
             */
            private List<PointsBean> points;

            public int getClassID() {
                return ClassID;
            }

            public void setClassID(int ClassID) {
                this.ClassID = ClassID;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }

            /**
             * Returns the primitive field, so it is false, not null, when the value was never set.
             */
            public boolean isIsCustomize() {
                return IsCustomize;
            }

            public void setIsCustomize(boolean IsCustomize) {
                this.IsCustomize = IsCustomize;
            }

            public IsDisplayOperUserBean getIsDisplayOperUser() {
                return IsDisplayOperUser;
            }

            public void setIsDisplayOperUser(IsDisplayOperUserBean IsDisplayOperUser) {
                this.IsDisplayOperUser = IsDisplayOperUser;
            }

            public String getLessonPlanTeachers() {
                return LessonPlanTeachers;
            }

            public void setLessonPlanTeachers(String LessonPlanTeachers) {
                this.LessonPlanTeachers = LessonPlanTeachers;
            }

            public int getRanks() {
                return Ranks;
            }

            public void setRanks(int Ranks) {
                this.Ranks = Ranks;
            }

            /**
             * Returns whatever object was stored, with no conversion, so the caller sees the same
             * type that was set.
             */
            public Object getSetRankTime() {
                return SetRankTime;
            }

            public void setSetRankTime(Object SetRankTime) {
                this.SetRankTime = SetRankTime;
            }

            public int getSetRankUser() {
                return SetRankUser;
            }

            public void setSetRankUser(int SetRankUser) {
                this.SetRankUser = SetRankUser;
            }

            public AuthorBean getAuthor() {
                return author;
            }

            public void setAuthor(AuthorBean author) {
                this.author = author;
            }

            public String getContentdata() {
                return contentdata;
            }

            public void setContentdata(String contentdata) {
                this.contentdata = contentdata;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public CreateuserBean getCreateuser() {
                return createuser;
            }

            public void setCreateuser(CreateuserBean createuser) {
                this.createuser = createuser;
            }

            public String getDoc() {
                return doc;
            }

            public void setDoc(String doc) {
                this.doc = doc;
            }

            public int getDownloadamount() {
                return downloadamount;
            }

            public void setDownloadamount(int downloadamount) {
                this.downloadamount = downloadamount;
            }

            public int getFavoriteamount() {
                return favoriteamount;
            }

            public void setFavoriteamount(int favoriteamount) {
                this.favoriteamount = favoriteamount;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public boolean isIsdelete() {
                return isdelete;
            }

            public void setIsdelete(boolean isdelete) {
                this.isdelete = isdelete;
            }

            public int getIsdisplay() {
                return isdisplay;
            }

            public void setIsdisplay(int isdisplay) {
                this.isdisplay = isdisplay;
            }

            public int getIsrecommend() {
                return isrecommend;
            }

            public void setIsrecommend(int isrecommend) {
                this.isrecommend = isrecommend;
            }

            public int getMaterialtype() {
                return materialtype;
            }

            public void setMaterialtype(int materialtype) {
                this.materialtype = materialtype;
            }

            public String getModifytime() {
                return modifytime;
            }

            public void setModifytime(String modifytime) {
                this.modifytime = modifytime;
            }

            public ModifyuserBean getModifyuser() {
                return modifyuser;
            }

            public void setModifyuser(ModifyuserBean modifyuser) {
                this.modifyuser = modifyuser;
            }

            public int getOutlineid() {
                return outlineid;
            }

            public void setOutlineid(int outlineid) {
                this.outlineid = outlineid;
            }

            public PublishBean getPublish() {
                return publish;
            }

            public void setPublish(PublishBean publish) {
                this.publish = publish;
            }

            public int getPublishid() {
                return publishid;
            }

            public void setPublishid(int publishid) {
                this.publishid = publishid;
            }

            public int getQuestionid() {
                return questionid;
            }

            public void setQuestionid(int questionid) {
                this.questionid = questionid;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getSubjectid() {
                return subjectid;
            }

            public void setSubjectid(int subjectid) {
                this.subjectid = subjectid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getUsecount() {
                return usecount;
            }

            public void setUsecount(int usecount) {
                this.usecount = usecount;
            }

            public int getUserlevel() {
                return userlevel;
            }

            public void setUserlevel(int userlevel) {
                this.userlevel = userlevel;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            /**
             * Returns the live list, so sorting or clearing the result reorders or empties this
             * material's points in place.
             */
            public List<PointsBean> getPoints() {
                return points;
            }

            public void setPoints(List<PointsBean> points) {
                this.points = points;
            }

            public List<Integer> getQuestionIDs() {
                return QuestionIDs;
            }

            /**
             * The parameter differs from the field only in the case of its first letter. Java is
             * case-sensitive, so the bare name on the left is the field and the assignment works
             * without this. Naming the parameter QuestionIDs would make the line assign the
             * parameter to itself and leave the field unchanged.
             */
            public void setQuestionIDs(List<Integer> questionIDs) {
                QuestionIDs = questionIDs;
            }

            /**
             * A user record whose fields other than ID, TempID and UserID are typed Object, unlike
             * the three String-typed user classes below. Reading, for example, RealName as text
             * needs a type check or toString, not a direct String assignment.
             */
            public static class IsDisplayOperUserBean {

                private int ID;
                private Object JobNature;
                private Object Mobile;
                private Object OrgName;
                private Object RealName;
                private Object Role;
                /**
                 * Object here, while the Status fields of the outer classes are int, so a shared
                 * name does not mean a shared type across levels.
                 */
                private Object Status;
                private int TempID;
                private Object ThirdUserName;
                private int UserID;
                private Object UserName;
                /**
                 * appId is Object in all four user classes, even in the three where every other
                 * text-like field is a String.
                 */
                private Object appId;

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public Object getJobNature() {
                    return JobNature;
                }

                public void setJobNature(Object JobNature) {
                    this.JobNature = JobNature;
                }

                public Object getMobile() {
                    return Mobile;
                }

                public void setMobile(Object Mobile) {
                    this.Mobile = Mobile;
                }

                public Object getOrgName() {
                    return OrgName;
                }

                public void setOrgName(Object OrgName) {
                    this.OrgName = OrgName;
                }

                public Object getRealName() {
                    return RealName;
                }

                public void setRealName(Object RealName) {
                    this.RealName = RealName;
                }

                public Object getRole() {
                    return Role;
                }

                public void setRole(Object Role) {
                    this.Role = Role;
                }

                public Object getStatus() {
                    return Status;
                }

                public void setStatus(Object Status) {
                    this.Status = Status;
                }

                public int getTempID() {
                    return TempID;
                }

                public void setTempID(int TempID) {
                    this.TempID = TempID;
                }

                public Object getThirdUserName() {
                    return ThirdUserName;
                }

                public void setThirdUserName(Object ThirdUserName) {
                    this.ThirdUserName = ThirdUserName;
                }

                public int getUserID() {
                    return UserID;
                }

                public void setUserID(int UserID) {
                    this.UserID = UserID;
                }

                public Object getUserName() {
                    return UserName;
                }

                public void setUserName(Object UserName) {
                    this.UserName = UserName;
                }

                public Object getAppId() {
                    return appId;
                }

                public void setAppId(Object appId) {
                    this.appId = appId;
                }
            }

            /**
             * No fields and no methods, so every instance carries the same empty state and can
             * only signal presence versus null.
             */
            public static class PublishBean {
            }

            /**
             * ModifyuserBean, CreateuserBean and AuthorBean declare the same twelve fields with
             * the same types, but they are distinct, unrelated classes. None can be assigned where
             * another is expected, and moving data between them has to go field by field through
             * the accessors.
             */
            public static class ModifyuserBean {

                private int ID;
                private String JobNature;
                private String Mobile;
                private String OrgName;
                private String RealName;
                private String Role;
                /**
                 * A String here, unlike the Object-typed Status of IsDisplayOperUserBean, so
                 * values read from the two classes need different handling.
                 */
                private String Status;
                private int TempID;
                private String ThirdUserName;
                private int UserID;
                private String UserName;
                private Object appId;

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public String getJobNature() {
                    return JobNature;
                }

                public void setJobNature(String JobNature) {
                    this.JobNature = JobNature;
                }

                public String getMobile() {
                    return Mobile;
                }

                public void setMobile(String Mobile) {
                    this.Mobile = Mobile;
                }

                public String getOrgName() {
                    return OrgName;
                }

                public void setOrgName(String OrgName) {
                    this.OrgName = OrgName;
                }

                public String getRealName() {
                    return RealName;
                }

                public void setRealName(String RealName) {
                    this.RealName = RealName;
                }

                public String getRole() {
                    return Role;
                }

                public void setRole(String Role) {
                    this.Role = Role;
                }

                public String getStatus() {
                    return Status;
                }

                public void setStatus(String Status) {
                    this.Status = Status;
                }

                public int getTempID() {
                    return TempID;
                }

                public void setTempID(int TempID) {
                    this.TempID = TempID;
                }

                public String getThirdUserName() {
                    return ThirdUserName;
                }

                public void setThirdUserName(String ThirdUserName) {
                    this.ThirdUserName = ThirdUserName;
                }

                public int getUserID() {
                    return UserID;
                }

                public void setUserID(int UserID) {
                    this.UserID = UserID;
                }

                public String getUserName() {
                    return UserName;
                }

                public void setUserName(String UserName) {
                    this.UserName = UserName;
                }

                public Object getAppId() {
                    return appId;
                }

                public void setAppId(Object appId) {
                    this.appId = appId;
                }
            }

            /**
             * Same shape as ModifyuserBean; changing a field type here does not change it there.
             */
            public static class CreateuserBean {

                private int ID;
                private String JobNature;
                private String Mobile;
                private String OrgName;
                private String RealName;
                private String Role;
                private String Status;
                private int TempID;
                private String ThirdUserName;
                private int UserID;
                private String UserName;
                private Object appId;

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public String getJobNature() {
                    return JobNature;
                }

                public void setJobNature(String JobNature) {
                    this.JobNature = JobNature;
                }

                public String getMobile() {
                    return Mobile;
                }

                public void setMobile(String Mobile) {
                    this.Mobile = Mobile;
                }

                public String getOrgName() {
                    return OrgName;
                }

                public void setOrgName(String OrgName) {
                    this.OrgName = OrgName;
                }

                public String getRealName() {
                    return RealName;
                }

                public void setRealName(String RealName) {
                    this.RealName = RealName;
                }

                public String getRole() {
                    return Role;
                }

                public void setRole(String Role) {
                    this.Role = Role;
                }

                public String getStatus() {
                    return Status;
                }

                public void setStatus(String Status) {
                    this.Status = Status;
                }

                public int getTempID() {
                    return TempID;
                }

                public void setTempID(int TempID) {
                    this.TempID = TempID;
                }

                public String getThirdUserName() {
                    return ThirdUserName;
                }

                public void setThirdUserName(String ThirdUserName) {
                    this.ThirdUserName = ThirdUserName;
                }

                public int getUserID() {
                    return UserID;
                }

                public void setUserID(int UserID) {
                    this.UserID = UserID;
                }

                public String getUserName() {
                    return UserName;
                }

                public void setUserName(String UserName) {
                    this.UserName = UserName;
                }

                public Object getAppId() {
                    return appId;
                }

                public void setAppId(Object appId) {
                    this.appId = appId;
                }
            }

            /**
             * Same shape as CreateuserBean and ModifyuserBean, so any field added to one of them
             * has to be added to each class separately.
             */
            public static class AuthorBean {

                private int ID;
                private String JobNature;
                private String Mobile;
                private String OrgName;
                private String RealName;
                private String Role;
                private String Status;
                private int TempID;
                private String ThirdUserName;
                private int UserID;
                private String UserName;
                private Object appId;

                public int getID() {
                    return ID;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public String getJobNature() {
                    return JobNature;
                }

                public void setJobNature(String JobNature) {
                    this.JobNature = JobNature;
                }

                public String getMobile() {
                    return Mobile;
                }

                public void setMobile(String Mobile) {
                    this.Mobile = Mobile;
                }

                public String getOrgName() {
                    return OrgName;
                }

                public void setOrgName(String OrgName) {
                    this.OrgName = OrgName;
                }

                public String getRealName() {
                    return RealName;
                }

                public void setRealName(String RealName) {
                    this.RealName = RealName;
                }

                public String getRole() {
                    return Role;
                }

                public void setRole(String Role) {
                    this.Role = Role;
                }

                public String getStatus() {
                    return Status;
                }

                public void setStatus(String Status) {
                    this.Status = Status;
                }

                public int getTempID() {
                    return TempID;
                }

                public void setTempID(int TempID) {
                    this.TempID = TempID;
                }

                public String getThirdUserName() {
                    return ThirdUserName;
                }

                public void setThirdUserName(String ThirdUserName) {
                    this.ThirdUserName = ThirdUserName;
                }

                public int getUserID() {
                    return UserID;
                }

                public void setUserID(int UserID) {
                    this.UserID = UserID;
                }

                public String getUserName() {
                    return UserName;
                }

                public void setUserName(String UserName) {
                    this.UserName = UserName;
                }

                public Object getAppId() {
                    return appId;
                }

                public void setAppId(Object appId) {
                    this.appId = appId;
                }
            }

            /**
             * Element type of the material's points list, with ten int fields and two String
             * fields, each returned exactly as stored.
             */
            public static class PointsBean {

                private int id;
                private int outlineid;
                private String pointname;
                /**
                 * requirelevel is a String while hardlevel is an int, and no conversion exists
                 * between them in this class.
                 */
                private String requirelevel;
                private int hardlevel;
                private int questioncount;
                private int position;
                private int unaudquestioncount;
                /**
                 * An int, so it stores only whole numbers; a fractional value has to be rounded or
                 * truncated by whoever calls setRate.
                 */
                private int rate;
                private int materialscount;

                /**
                 * These accessors appear before the declaration of primary. Java allows class
                 * members in any order, so this placement has no effect on behaviour.
                 */
                public int getMaterialscount() {
                    return materialscount;
                }

                public void setMaterialscount(int materialscount) {
                    this.materialscount = materialscount;
                }

                /**
                 * An ordinary instance field despite being declared after methods, defaulting to 0
                 * like the other ints.
                 */
                private int primary;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getOutlineid() {
                    return outlineid;
                }

                public void setOutlineid(int outlineid) {
                    this.outlineid = outlineid;
                }

                public String getPointname() {
                    return pointname;
                }

                public void setPointname(String pointname) {
                    this.pointname = pointname;
                }

                public String getRequirelevel() {
                    return requirelevel;
                }

                public void setRequirelevel(String requirelevel) {
                    this.requirelevel = requirelevel;
                }

                public int getHardlevel() {
                    return hardlevel;
                }

                public void setHardlevel(int hardlevel) {
                    this.hardlevel = hardlevel;
                }

                public int getQuestioncount() {
                    return questioncount;
                }

                public void setQuestioncount(int questioncount) {
                    this.questioncount = questioncount;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public int getUnaudquestioncount() {
                    return unaudquestioncount;
                }

                public void setUnaudquestioncount(int unaudquestioncount) {
                    this.unaudquestioncount = unaudquestioncount;
                }

                public int getRate() {
                    return rate;
                }

                public void setRate(int rate) {
                    this.rate = rate;
                }

                /**
                 * Returns the primitive value, so an unset primary reads as 0 and cannot be told
                 * apart from an explicit 0.
                 */
                public int getPrimary() {
                    return primary;
                }

                public void setPrimary(int primary) {
                    this.primary = primary;
                }
            }
        }
    }
}
